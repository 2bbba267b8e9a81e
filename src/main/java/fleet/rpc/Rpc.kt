package fleet.rpc

/**
 * Marks an interface whose calls cross process boundaries through its [RemoteApiDescriptor].
 */
@Target(AnnotationTarget.CLASS)
annotation class Rpc
