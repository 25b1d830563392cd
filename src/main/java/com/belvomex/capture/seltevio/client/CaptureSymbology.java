/*
 * Pairs each symbology constant with a fixed numeric id and maps ids back to constants. The ids
 * are sparse, so numbers such as 1 or 20 belong to no constant. fromId walks the declared
 * constants in order and returns the first one whose id matches.
 */
package com.belvomex.capture.seltevio.client;

/**
 * Capture symbologies with the ids the capture service uses for them (the data-source ids).
 */
public enum CaptureSymbology {
    kSktCaptureNotSpecified(0),
    kSktCaptureSymbologyAztec(2),
    kSktCaptureSymbologyCodabar(7),
    kSktCaptureSymbologyCode11(10),
    kSktCaptureSymbologyCode39(11),
    kSktCaptureSymbologyCode93(14),
    kSktCaptureSymbologyCode128(15),
    kSktCaptureSymbologyDataMatrix(16),
    kSktCaptureSymbologyEan8(18),
    kSktCaptureSymbologyEan13(19),
    kSktCaptureSymbologyEanUccCompositeAB(22),
    kSktCaptureSymbologyEanUccCompositeC(23),
    kSktCaptureSymbologyGs1Databar(24),
    kSktCaptureSymbologyGs1DatabarLimited(25),
    kSktCaptureSymbologyGs1DatabarExpanded(26),
    kSktCaptureSymbologyInterleaved2of5(27),
    kSktCaptureSymbologyMatrix2of5(30),
    kSktCaptureSymbologyMaxicode(31),
    kSktCaptureSymbologyPdf417(33),
    kSktCaptureSymbologyPdf417Micro(34),
    kSktCaptureSymbologyQRCode(38),
    kSktCaptureSymbologyStandard2of5(39),
    kSktCaptureSymbologyUpcA(42),
    kSktCaptureSymbologyUpcE0(43);

    private final int id;

    CaptureSymbology(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * An id with no symbology gives kSktCaptureNotSpecified.
     */
    public static CaptureSymbology fromId(int id) {
        // Linear scan over values(), which builds a fresh array on each call. For example,
        // fromId(19) returns kSktCaptureSymbologyEan13, while fromId(20) falls through to
        // kSktCaptureNotSpecified, which is the same result as an explicit 0.
        for (CaptureSymbology symbology : values()) {
            if (symbology.id == id) {
                return symbology;
            }
        }
        return kSktCaptureNotSpecified;
    }
}
