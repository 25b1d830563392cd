package config

/** How strongly an option value holds, strongest first. */
enum class Priority { ALWAYS_OVERRIDE, REQUIRED, OPTIONAL }
