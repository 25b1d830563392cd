package query

/** What a pipeline reads from; two pipelines over the same key read the same documents. */
data class QueryTarget(val key: String)
