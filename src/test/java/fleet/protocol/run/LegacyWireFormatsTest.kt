/*
 * Pins the JSON forms of the legacy run types. A RunTask round-trips with a nested dependency, and
 * its type is written as a bare string. Missing optional fields decode to defaults, and a provider
 * descriptor without taskType decodes with null. Each PtyUpdate variant carries its serial name in
 * a type discriminator.
 */
package fleet.protocol.run

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.exec.Line
import fleet.api.exec.ScreenState
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlin.test.Test
import kotlin.test.assertEquals

class LegacyWireFormatsTest {
  @Test
  fun `legacy run task and provider descriptor round-trip and decode with defaults`() {
    val workingDir = FileAddress("/work")
    // With JsonNull as its payload, this task still has to round-trip when nested as a dependency.
    val dependency = RunTask("build", TaskType("gradle"), workingDir, JsonNull)
    val task = RunTask(
      "run", CommandLineTask.TYPE, workingDir,
      Json.encodeToJsonElement(CommandLineTask.serializer(), CommandLineTask("ls", listOf("-l"))),
      environment = mapOf("A" to "1"), envFile = FileAddress("/work/.env"), dependencies = listOf(dependency),
    )
    val json = Json.encodeToJsonElement(RunTask.serializer(), task)
    // The type is the bare string command, not an object.
    assertEquals(JsonPrimitive("command"), json.jsonObject["type"])
    assertEquals(task, Json.decodeFromJsonElement(RunTask.serializer(), json))

    // Gives only title, type, workingDir and task, so every other field must come from its
    // default.
    val minimal = """{"title":"run","type":"command","workingDir":{"path":"/work"},"task":{"program":"ls"}}"""
    // The task payload stays raw JSON, so the expected value is a JsonObject rather than a
    // CommandLineTask.
    val program = buildJsonObject { put("program", "ls") }
    // The remaining positional arguments are the decoded defaults, in order: an empty map, null,
    // an empty list, an empty map and false.
    assertEquals(
      RunTask("run", CommandLineTask.TYPE, workingDir, program, emptyMap(), null, emptyList(), emptyMap(), false),
      Json.decodeFromString(RunTask.serializer(), minimal),
    )

    // Here the provider id is a nested object, unlike the task type, and the taskType key is left
    // out.
    val withoutType = """{"id":{"id":"p"},"commandAliases":["run"],"icon":{"id":"icon"}}"""
    assertEquals(null, Json.decodeFromString(RunAnythingProviderDescriptor.serializer(), withoutType).taskType)
    // With taskType set, encoding and then decoding must give back an equal descriptor.
    val descriptor = RunAnythingProviderDescriptor(RunAnythingProviderId("p"), listOf("run"), ProtocolIcon("icon"), CommandLineTask.TYPE)
    val encoded = Json.encodeToString(RunAnythingProviderDescriptor.serializer(), descriptor)
    assertEquals(descriptor, Json.decodeFromString(RunAnythingProviderDescriptor.serializer(), encoded))
  }

  @Test
  fun `terminal updates round-trip under their serial names`() {
    // Each key is the discriminator value expected for its variant.
    val updates = mapOf(
      "StateUpdate" to PtyUpdate.StateUpdate(ScreenState(listOf(Line("$ ls"))), listOf(Line("a"))),
      "ShellInitialized" to PtyUpdate.ShellInitialized(ProtocolPath("/home/.history")),
      "ExecutionUnitBegin" to PtyUpdate.ExecutionUnitBegin("ls"),
      "ExecutionUnitComplete" to PtyUpdate.ExecutionUnitComplete(listOf(Line("a")), 1, 0, 5, null),
    )
    for ((name, update) in updates) {
      val json = Json.encodeToJsonElement(PtyUpdate.serializer(), update)
      // The default Json puts the variant's serial name under the type key.
      assertEquals(JsonPrimitive(name), json.jsonObject["type"])
      assertEquals(update, Json.decodeFromJsonElement(PtyUpdate.serializer(), json))
    }
  }
}
