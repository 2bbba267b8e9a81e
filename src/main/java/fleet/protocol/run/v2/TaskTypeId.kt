/*
 * Wraps a task type identifier string in a distinct serializable type.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

/**
 * Serializes as the bare string, not as an object holding id.
 */
@JvmInline
@Serializable
value class TaskTypeId(val id: String)
