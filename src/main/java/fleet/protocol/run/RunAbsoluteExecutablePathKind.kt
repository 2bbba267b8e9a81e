package fleet.protocol.run

import fleet.schema.protocol.ConfigSchemaKind

/**
 * Stateless singleton kind for an executable given by its absolute path.
 */
object RunAbsoluteExecutablePathKind : ConfigSchemaKind
