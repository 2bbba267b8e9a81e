/*
 * Describes one remote method: its name, each parameter's name and wire kind, and its result kind.
 */
package fleet.rpc

class RpcSignature(val methodName: String, val parameters: Array<ParameterDescriptor>, val returnType: RemoteKind)

data class ParameterDescriptor(val name: String, val kind: RemoteKind)
