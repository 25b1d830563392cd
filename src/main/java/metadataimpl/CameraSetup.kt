package metadataimpl

import java.util.concurrent.Future

/** A camera set-up under way; [result] gives its outcome. */
class CameraSetup(@JvmField val result: Future<*>)
