package org.evlator.wallet.process.legacy.presentation

import kotlinx.coroutines.CoroutineScope

/**
 * Body of the coroutine started by launchSingleJob: runs the given block.
 */
internal suspend fun CoroutineScope.runSingleJob(block: suspend () -> Unit) {
    // Exceptions from block are not caught here and reach the caller.
    block()
}
