/*
 * Wraps one string id in a serializable data class, kept only for the deprecated legacy run api.
 */
package fleet.protocol.run

import kotlinx.serialization.Serializable

@Deprecated("Legacy run api. In new run api, use run anything DSL.")
@Serializable
data class RunAnythingProviderId(val id: String)
