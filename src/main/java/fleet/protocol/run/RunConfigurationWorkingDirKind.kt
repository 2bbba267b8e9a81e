/*
 * Declares a member-less singleton implementing ConfigSchemaKind, so only its object identity sets
 * it apart from other kinds.
 */
package fleet.protocol.run

import fleet.schema.protocol.ConfigSchemaKind

object RunConfigurationWorkingDirKind: ConfigSchemaKind
