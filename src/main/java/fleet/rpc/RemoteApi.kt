package fleet.rpc

/**
 * A remote API whose providers announce themselves with a [Meta] value.
 */
interface RemoteApi<Meta>
