package camera

import java.util.concurrent.Future

/** The camera component; its controller comes from [controllerFuture]. */
class CameraComponent(@JvmField val controllerFuture: Future<*>)
