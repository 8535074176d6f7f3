package tv.athena.util.taskexecutor

import kotlinx.coroutines.experimental.Job

/**
 * The job a CoroutinesTask runs as; null when it could not be launched.
 */
class CoroutinesJob(val job: Job?)
