/*
 * Four factories, each wrapping the given string unchanged in a NameValue.
 */
package device.util

import names.NameValue

fun createName(name: String): NameValue = NameValue(name)

fun createAlias(name: String): NameValue = NameValue(name)

fun createTag(name: String): NameValue = NameValue(name)

fun createKey(name: String): NameValue = NameValue(name)
