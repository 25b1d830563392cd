/*
 * LookupTask starts with Unknown until a detected value replaces it.
 */
package printer

/** The command language a printer model speaks. */
enum class Emulation {
    Unknown,
    StarLine,
    StarDot,
    StarGraphic,
    StarPRNT,
    EscPos,
    EscPosMobile,
}
