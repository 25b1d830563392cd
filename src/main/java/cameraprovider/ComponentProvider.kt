package cameraprovider

import java.util.concurrent.Future

/** Gives the camera component once [future] completes. */
class ComponentProvider(@JvmField val future: Future<*>)
