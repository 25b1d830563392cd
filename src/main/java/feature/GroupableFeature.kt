/*
 * Functional interface reporting which FeatureType group a feature belongs to.
 */
package feature

import featuretype.FeatureType

/** A camera feature that belongs to a feature group. */
fun interface GroupableFeature {
    fun featureType(): FeatureType
}
