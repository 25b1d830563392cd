/*
 * Capitalizes only an ASCII lowercase first letter and lowercases only ASCII capitals, so "abc"
 * gives "Abc" while "éa" and "Ä" stay unchanged.
 */
package app.core

fun String.upperCaseFirst(): String {
	if (isEmpty()) return this
	val first = get(0)
	return if (first in 'a'..'z') {
		first.uppercaseChar() + substring(1)
	} else {
		this
	}
}

private fun String.isCharUpperCaseAt(index: Int): Boolean {
	return get(index) in 'A'..'Z'
}

fun String.lowerCaseAscii(): String {
	val builder = StringBuilder(length)
	for (char in this) {
		builder.append(if (char in 'A'..'Z') char.lowercaseChar() else char)
	}
	return builder.toString()
}
