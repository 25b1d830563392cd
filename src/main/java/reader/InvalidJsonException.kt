package reader

typealias InvalidJsonException = com.google.gson.stream.MalformedJsonException
