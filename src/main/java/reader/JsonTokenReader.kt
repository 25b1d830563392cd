package reader

typealias JsonTokenReader = com.google.gson.stream.JsonReader
