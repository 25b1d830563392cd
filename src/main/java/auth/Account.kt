package auth

/** The signed-in user that local data (mutation queue, overlays) belongs to. */
data class Account(val uid: String)
