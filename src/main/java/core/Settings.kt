package core

/** The settings of the database client a pipeline runs under. */
class Settings
