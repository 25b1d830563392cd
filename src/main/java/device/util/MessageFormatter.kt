package device.util

/** Formats "%s" templates leniently: missing arguments leave "%s", extra ones are appended in brackets. */
object MessageFormatter {
    @JvmStatic
    fun format(template: String, vararg args: Any?): String {
        val out = StringBuilder()
        var start = 0
        var i = 0
        while (i < args.size) {
            val at = template.indexOf("%s", start)
            if (at == -1) break
            out.append(template, start, at).append(args[i++])
            start = at + 2
        }
        out.append(template, start, template.length)
        if (i < args.size) {
            out.append(args.drop(i).joinToString(", ", " [", "]"))
        }
        return out.toString()
    }
}
