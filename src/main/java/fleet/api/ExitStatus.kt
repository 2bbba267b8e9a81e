/*
 * Serializable wrapper that carries a process exit code as one integer.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class ExitStatus(val exitCode: Int)
