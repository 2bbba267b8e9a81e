/*
 * Pins the v2 wire forms. The RpcTask builder serializes the task and its modifiers. A task
 * subscription round-trips while its update flow is held by key. Optional fields in provider meta
 * and modifier parameters fall back to defaults when missing.
 */
package fleet.protocol.run.v2

import fleet.rpc.core.RpcFlow
import fleet.util.Either
import fleet.util.openmap.SerializedValue
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class TaskWireFormatsTest {
  /**
   * Shared payload: the program ls with one argument.
   */
  private val command = CommandLineTask("ls", listOf("-l"))

  @Test
  fun `rpc task builder encodes the task and each modifier with its own serializer`() {
    // This later cli modifier is the one expected to survive.
    val cli = CliTaskParams(workingDir = "/work")
    val parallel = AllowParallelRunParams(allowParallelRun = true)
    // The cli modifier appears twice, and associate keeps the last one, so /old drops out and the
    // map ends with two entries.
    val task = RpcTask(
      CommandLineTask.TYPE, Either.value(command), Either.value("ls"),
      modifiers = listOf(
        CliTaskModifier to Either.value(CliTaskParams(workingDir = "/old")),
        AllowParallelRunModifier to Either.value(parallel),
        CliTaskModifier to Either.value(cli),
      ),
    )
    // The builder keeps only the type's id, here command.
    assertEquals(TaskTypeId("command"), task.type)
    // The payload is the CommandLineTask encoded to a JsonElement by its own serializer.
    assertEquals(Json.encodeToJsonElement(CommandLineTask.serializer(), command), task.task.value?.json)
    assertEquals(
      mapOf(
        TaskModifierKind("cli") to Either.value(SerializedValue(Json.encodeToJsonElement(CliTaskParams.serializer(), cli))),
        TaskModifierKind("allowParallelRun") to Either.value(SerializedValue(Json.encodeToJsonElement(AllowParallelRunParams.serializer(), parallel))),
      ),
      task.modifiers,
    )
    // dependencies and isStandalone were not passed, so these are the builder's defaults.
    assertEquals(Either.value(emptyList()), task.dependencies)
    assertEquals(true, task.isStandalone)
    // The built task must survive a full JSON string round trip.
    assertEquals(task, Json.decodeFromString(RpcTask.serializer(), Json.encodeToString(RpcTask.serializer(), task)))

    // Error sides pass through as plain strings; no serializer runs on them.
    val unresolved = RpcTask(CommandLineTask.TYPE, Either(error = "\$task"), Either(error = "\$title"),
                             modifiers = listOf(CliTaskModifier to Either<CliTaskParams, String>(error = "\$cli")))
    assertEquals(Either(error = "\$task"), unresolved.task)
    // CliTaskModifierKind equals the cli key, and the modifier keeps its error string.
    assertEquals(mapOf(CliTaskModifierKind to Either(error = "\$cli")), unresolved.modifiers)
  }

  @Test
  fun `task subscription round-trips and still delivers its updates`() = runBlocking {
    // Turns on structured map keys for initialResult, which is keyed by TaskDescriptor.
    val json = Json { allowStructuredMapKeys = true }
    val task = RpcTask(CommandLineTask.TYPE, Either.value(command), Either.value("ls"))
    val updates = listOf(RpcTaskUpdate.Put(TaskDescriptor("a"), task), RpcTaskUpdate.Remove(TaskDescriptor("b")), RpcTaskUpdate.Clear)
    // The flow emits one element, which is the whole updates list.
    val subscription = RpcTasksSubscription(mapOf(TaskDescriptor("a") to task, TaskDescriptor("b") to task), RpcFlow(flowOf(updates)))
    val encoded = json.encodeToString(RpcTasksSubscription.serializer(), subscription)
    // Decoding takes the flow back out of RpcFlowSerializer's table by key and removes it, so each
    // encoding decodes once and only in this process.
    val decoded = json.decodeFromString(RpcTasksSubscription.serializer(), encoded)
    assertEquals(subscription.initialResult, decoded.initialResult)
    // One emission whose value is the whole list, as sent.
    assertEquals(listOf(updates), decoded.updates.toList())

    // EMPTY holds no tasks, and its update flow completes at once.
    assertEquals(emptyMap(), RpcTasksSubscription.EMPTY.initialResult)
    assertEquals(emptyList(), RpcTasksSubscription.EMPTY.updates.toList())
    // Put, Remove and the Clear object must each round-trip on their own.
    for (update in updates) {
      assertEquals(update, json.decodeFromString(RpcTaskUpdate.serializer(), json.encodeToString(RpcTaskUpdate.serializer(), update)))
    }
  }

  @Test
  fun `provider meta, execution problems and modifier params decode by their defaults`() {
    // Only providerId is given, so the priority falls back to DEFAULT_RPC_PRIORITY.
    val meta = Json.decodeFromString(RunTaskProviderMeta.serializer(), """{"providerId":"provider"}""")
    assertEquals(RunTaskProviderMeta(TaskProviderId("provider"), RunTaskProviderMeta.DEFAULT_RPC_PRIORITY), meta)
    // Only description is given; another field has no default, so decoding throws.
    assertFailsWith<SerializationException> {
      Json.decodeFromString(RunTasksExecutionProblem.serializer(), """{"description":"failed"}""")
    }
    // An empty object decodes to CliTaskParams' defaults: a null workingDir, an empty map and
    // null.
    assertEquals(CliTaskParams(null, emptyMap(), null), Json.decodeFromString(CliTaskParams.serializer(), "{}"))
    // allowParallelRun defaults to false.
    assertEquals(AllowParallelRunParams(false), Json.decodeFromString(AllowParallelRunParams.serializer(), "{}"))
  }
}
