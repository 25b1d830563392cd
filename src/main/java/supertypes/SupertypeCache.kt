package supertypes

/** Supertypes kept once computed for a type constructor. */
interface SupertypeCache
