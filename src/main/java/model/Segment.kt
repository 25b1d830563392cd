package model

/** The printer segment a BLE printer advertises (its product line code). */
data class Segment(val code: Int)
