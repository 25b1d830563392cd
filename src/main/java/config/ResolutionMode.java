/*
 * Declaration order gives the ordinals, from AUTO at 0 to MAX_DOF at 3.
 */
package config;

/**
 * Size of the analysis frames: like the preview (AUTO), at most 4K or full HD, or the largest
 * picture (MAX_DOF).
 */
public enum ResolutionMode {
    AUTO,
    UHD,
    FULL_HD,
    MAX_DOF
}
