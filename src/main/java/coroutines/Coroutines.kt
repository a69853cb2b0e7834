package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object CoroutineDispatchers {
    val background = Dispatchers.IO
}

object CoroutineLauncher {
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: Int, block: suspend (CoroutineScope) -> Unit, mask: Int) =
        scope.launch(context ?: EmptyCoroutineContext, CoroutineStart.entries[start]) { block(this) }
}
