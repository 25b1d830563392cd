package lookup

/** Where a lookup is made from. */
interface Location
