/*
 * Serializable wrapper for a file path, encoded as an object with a path field.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class FileAddress(val path: String)
