package fleet.schema.protocol

/**
 * The kind of value a configuration property holds, as the config schema describes it.
 */
interface ConfigSchemaKind
