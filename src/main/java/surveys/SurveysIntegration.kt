/*
 * Holds the app context and a Config that only wraps the logger.
 */
package surveys

import android.content.Context
import app.logging.Logger

/** Surveys for the app of [context], logging through [config]. */
class SurveysIntegration(@JvmField val context: Context, @JvmField val config: Config) {
    class Config(@JvmField val logger: Logger)
}
