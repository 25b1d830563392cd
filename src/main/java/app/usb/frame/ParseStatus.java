/*
 * Outcomes of a frame parse: more bytes needed, frame found, or invalid data.
 */
package app.usb.frame;

public enum ParseStatus {
    Incomplete,
    Success,
    Failure
}
