/*
 * Serializable inline wrapper that gives a modifier kind's string id its own type.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

@JvmInline
@Serializable
value class TaskModifierKind(val id: String)
