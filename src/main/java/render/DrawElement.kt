package render

/** An element of a recorded drawing. */
class DrawElement
