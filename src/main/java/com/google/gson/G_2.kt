package com.google.gson

import reader.JsonTokenReader

/** Reads a JSON number as a Java number of the strategy's choice. */
interface G_2 {
	fun a(reader: JsonTokenReader): Number
}
