/*
 * Inline serializable wrapper that gives a task provider's string id its own type.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

@Serializable
@JvmInline
value class TaskProviderId(
  val id: String,
)
