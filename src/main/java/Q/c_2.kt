package Q

/** Told of a future's result or failure. */
interface c_2<T> {
    fun onSuccess(result: T)

    fun w(t: Throwable)
}
