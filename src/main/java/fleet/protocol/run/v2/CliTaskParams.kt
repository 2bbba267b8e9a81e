/*
 * Serializable CLI task settings: optional working directory and environment file, plus
 * environment variables that default to an empty map.
 */
package fleet.protocol.run.v2

import fleet.protocol.run.RunConfigurationEnvFileKind
import fleet.protocol.run.RunConfigurationWorkingDirKind
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

/**
 * ConfigSchema annotations tag both path fields with run-configuration kinds.
 */
@Serializable
data class CliTaskParams(
  @property:ConfigSchema(type = RunConfigurationWorkingDirKind::class)
  val workingDir: String? = null,
  val environment: Map<String, String> = emptyMap(),
  @property:ConfigSchema(type = RunConfigurationEnvFileKind::class)
  val environmentFile: String? = null,
)
