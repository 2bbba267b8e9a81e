package fleet.protocol.run

/**
 * A legacy task payload, carried in [RunTask.task] under its [TaskType].
 */
interface Task
