package app.printer.star

import org.json.JSONArray
import org.json.JSONObject

/** Renders a StarXpand command tree (maps and lists) as its JSON text. (Smallest form; the Star part writes the full one.) */
class StarXpandRenderer(private val indent: Int) {
    fun render(command: Map<String, Any?>, flags: Int): String = JSONObject(command.mapValues { wrap(it.value) }).toString()

    private fun wrap(value: Any?): Any? = when (value) {
        is Map<*, *> -> JSONObject(value.entries.associate { it.key.toString() to wrap(it.value) })
        is List<*> -> JSONArray(value.map { wrap(it) })
        null -> JSONObject.NULL
        else -> value
    }
}
