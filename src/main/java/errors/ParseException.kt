package errors

typealias ParseException = com.google.gson.JsonParseException
