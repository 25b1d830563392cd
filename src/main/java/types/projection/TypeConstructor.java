/*
 * Declares what a type constructor exposes: denotability, classifier descriptor, type parameters,
 * supertypes, built-ins and an optional captured projection. KotlinType prints through it, and the
 * substitutor looks projections up with it as a map key, so implementations need consistent equals
 * and hashCode.
 */
package types.projection;

import app.bridge.ClassifierDescriptor;
import app.bridge.TypeParameterDescriptor;
import builtins.BuiltIns;
import java.util.Collection;
import java.util.List;
import types.KotlinType;
import types.TypeProjection;

/**
 * The constructor of a type: its classifier, parameters and supertypes. A Java interface so that
 * Kotlin callers read its getters as properties.
 */
public interface TypeConstructor {
    boolean isDenotable();

    ClassifierDescriptor getDeclarationDescriptor();

    List<TypeParameterDescriptor> getParameters();

    Collection<KotlinType> getSupertypes();

    BuiltIns getBuiltIns();

    /** The captured projection, or null for a constructor that captures none. */
    TypeProjection getProjection();
}
