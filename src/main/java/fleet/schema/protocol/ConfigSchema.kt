package fleet.schema.protocol

import kotlin.reflect.KClass

/**
 * Gives a configuration property its schema kind.
 */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class ConfigSchema(val type: KClass<out ConfigSchemaKind>)
