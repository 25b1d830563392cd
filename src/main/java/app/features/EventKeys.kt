/*
 * The escaped dollar makes each key start with "$", as in "$snapshot".
 */
package app.features

/** Names of internal analytics events. */
enum class EventKeys(private val key: String) {
    FEATURE_FLAG_CALLED("\$feature_flag_called"),
    SNAPSHOT("\$snapshot"),
    ;

    fun value(): String = key
}
