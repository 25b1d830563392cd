/*
 * Base for frame parsers that record a detected model; modelInfo stays null until a subclass sets
 * it.
 */
package identify

import app.usb.frame.FrameParser
import detection.DetectionResult

/** A parser for a printer's model-name reply; modelInfo holds the model it found. */
abstract class ModelParser : FrameParser {
    var modelInfo: DetectionResult? = null
}
