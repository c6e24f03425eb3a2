/*
 * Error consumer that discards every Throwable, so a failed stream ends without any effect.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import io.reactivex.functions.Consumer

internal object StartTimer2RefreshConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        //ignore error
    }
}
