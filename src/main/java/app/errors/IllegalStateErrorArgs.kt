package app.errors

/** A case the code does not handle; [code] tells which. */
class IllegalStateErrorArgs(code: Int) : IllegalStateException("Unhandled case $code")
