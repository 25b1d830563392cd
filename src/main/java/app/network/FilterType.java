/*
 * Three kinds of filter target: cohort, flag or person.
 */
package app.network;

/** What a feature-flag filter property refers to. */
public enum FilterType {
    COHORT,
    FLAG,
    PERSON
}
