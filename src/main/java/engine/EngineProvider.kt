/*
 * Exposes an engine object and, through Engine, its jni value.
 */
package engine

/** Gives access to the running Flutter engine and its native interface. */
class EngineProvider(val engine: Engine) {
    class Engine(val jni: Any)
}
