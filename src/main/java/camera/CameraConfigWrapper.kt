/*
 * Wraps a mutable option set used to build camera use-case configuration. The constructor that
 * takes existing options accepts a target class only if it is absent or ScannerReceiver. It then
 * forces the capture type to STREAM_SHARING and the target class to ScannerReceiver, and fills in
 * a target name if none is set. The no-argument constructor starts from an empty set with kind 1.
 * getOptionsCopy and buildInfo wrap ImmutableOptions.copyOf of the current options, and
 * mergeConfig adds options from another source.
 */
package camera

import builder.ConfigBuilder
import config.CaptureKind
import config.EditableConfig
import config.ImmutableOptions
import config.MutableOptions
import config.Option
import config.Priority
import config.ReadableOptions
import config.UseCaseOptions
import config.UseCaseOptionsBuilder
import settings.CameraOptions
import target.TargetOptions
import java.util.UUID

class CameraConfigWrapper : UseCaseOptionsBuilder, ConfigBuilder {
    @JvmField
    val kind: Int

    @JvmField
    val config: MutableOptions

    constructor(config: MutableOptions) {
        this.kind = 0
        this.config = config
        // The target class is checked before anything is inserted, so a rejected configuration
        // gets none of this constructor's inserts.
        val targetClass = config.retrieveOrDefault(TargetOptions.TARGET_CLASS, null) as Class<*>?
        if (targetClass != null && targetClass != ScannerReceiver::class.java) {
            throw IllegalArgumentException(
                "Invalid target class configuration for " +
                    "${this}: $targetClass"
            )
        }
        this.config.insert(UseCaseOptions.CAPTURE_TYPE, CaptureKind.STREAM_SHARING)
        this.config.insert(TargetOptions.TARGET_CLASS, ScannerReceiver::class.java)
        // A name that is already set is kept. Otherwise the name is the canonical class name, a
        // hyphen and a random UUID.
        if (this.config.retrieveOrDefault(TargetOptions.TARGET_NAME, null) == null) {
            this.config.insert(
                TargetOptions.TARGET_NAME,
                ScannerReceiver::class.java.canonicalName + "-" + UUID.randomUUID()
            )
        }
    }

    constructor() {
        this.kind = 1
        this.config = MutableOptions.create()
    }

    // Only the instance built from existing options (kind 0) exposes them here.
    override fun getConfig(): EditableConfig {
        when (kind) {
            0 -> return config
            else -> throw NullPointerException()
        }
    }

    override fun getOptionsCopy(): UseCaseOptions {
        return SharingConfig(
            ImmutableOptions.copyOf(config)
        )
    }

    fun buildInfo(): CameraOptions {
        return CameraOptions(
            ImmutableOptions.copyOf(
                config
            )
        )
    }

    fun mergeConfig(config: ReadableOptions) {
        for (option in config.options() as Set<Option<*>>) {
            val opt = option as Option<Any>
            val priority: Priority = config.priorityOf(opt)
            val value = config.retrieve(opt)
            // Each option is inserted with the priority it had in the source, so how clashes with
            // existing entries resolve is decided by insertWithPriority.
            this.config.insertWithPriority(opt, priority, value)
        }
    }
}
