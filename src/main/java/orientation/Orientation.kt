/*
 * Four device orientations, two portrait and two landscape, in this order.
 */
package orientation

enum class Orientation {
    PORTRAIT_UP,
    PORTRAIT_DOWN,
    LANDSCAPE_LEFT,
    LANDSCAPE_RIGHT,
}
