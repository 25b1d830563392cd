package app.replay.state

/** Identifies one snapshot; a new snapshot gets a new key. */
class MaskKey
