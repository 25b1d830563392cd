package surveys

import android.content.Context

/** Surveys for the app of [context], logging through [config]. */
class SurveysIntegration(@JvmField val context: Context, @JvmField val config: Config) {
    fun interface Logger {
        fun log(message: String)
    }

    class Config(@JvmField val logger: Logger)
}
