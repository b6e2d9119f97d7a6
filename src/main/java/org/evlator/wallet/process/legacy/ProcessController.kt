package org.evlator.wallet.process.legacy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.evlator.wallet.process.legacy.presentation.runSingleJob
import org.evlator.wallet.signing.SigningProvider
import org.koin.dsl.module

/**
 * What the legacy process controllers share: the workflow state the app observes, the scope their
 * work runs in, and one job at a time. Its module holds what their processes sign with.
 */
abstract class ProcessController<W : ProcessWorkflow>(private val initial: W) {
    internal val stateMutable = MutableStateFlow(initial)
    val state: StateFlow<W> = stateMutable.asStateFlow()
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var singleJob: Job? = null

    /**
     * Runs [block] in the scope; a job still running is cancelled first.
     */
    protected fun launchSingleJob(block: suspend () -> Unit) {
        singleJob?.cancel()
        singleJob = scope.launch { runSingleJob(block) }
    }

    /**
     * Cancels the running job and goes back to the first state.
     */
    fun resetState() {
        singleJob?.cancel()
        stateMutable.value = initial
    }

    companion object {
        // A new Module on each read: Koin keeps a single's instance in its module, which would
        // share it between the wallet contexts of several starts.
        val koinModule get() = module {
            single { SigningProvider() }
        }
    }
}
