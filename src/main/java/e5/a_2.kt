package e5

/** The cut a StarXpand Action.Cut asks for. */
enum class a_2 {
    Full,
    Partial,
    FullDirect,
    PartialDirect,
    TearOff,
}
