package stream

import bytes.Buffer

/** A buffered stream over a Buffer that holds at most size bytes at a time. */
class Segment(val buffer: Buffer, val size: Int)
