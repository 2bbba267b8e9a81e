package fleet.rpc

/**
 * Describes the methods of the remote API [T] and dispatches calls by method name, with arguments in
 * declaration order.
 */
interface RemoteApiDescriptor<T : RemoteApi<*>> {
  val apiFqn: String
  fun getSignature(methodName: String): RpcSignature
  suspend fun call(impl: T, methodName: String, args: Array<out Any?>): Any?
  fun clientStub(proxy: suspend (methodName: String, args: Array<out Any?>) -> Any?): T
}

/**
 * Finds the descriptor object written for [T]: the object named after it with the suffix RemoteApiDescriptorImpl.
 */
inline fun <reified T : RemoteApi<*>> remoteApiDescriptor(): RemoteApiDescriptor<T> {
  val name = T::class.java.name + "RemoteApiDescriptorImpl"
  val impl = try {
    Class.forName(name, true, T::class.java.classLoader)
  }
  catch (e: ClassNotFoundException) {
    error("No remote API descriptor $name for ${T::class.java.name}")
  }
  @Suppress("UNCHECKED_CAST")
  return impl.getField("INSTANCE").get(null) as RemoteApiDescriptor<T>
}
