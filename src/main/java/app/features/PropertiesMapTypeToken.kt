/*
 * A second Gson type token for Map<String, Any?>, the same type as JsonMapTypeToken.
 */
package app.features

import com.google.gson.reflect.TypeToken

class PropertiesMapTypeToken : TypeToken<Map<String, Any?>>()
