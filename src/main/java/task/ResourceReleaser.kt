/*
 * release closes the wrapped resource through the companion, not an instance method.
 */
package task

import java.io.Closeable

class ResourceReleaser(private val resource: Closeable) {
    companion object {
        fun release(releaser: ResourceReleaser) = releaser.resource.close()
    }
}
