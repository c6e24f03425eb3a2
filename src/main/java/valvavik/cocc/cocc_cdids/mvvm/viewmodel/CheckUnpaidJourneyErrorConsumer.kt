/*
 * Throwables passed to error are dropped. Every other handler only defers to the ErrorConsumer
 * interface's default.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import valvavik.cocc.cocc_cdids.http.ErrorConsumer

internal class CheckUnpaidJourneyErrorConsumer : ErrorConsumer {
    override fun error(t: Throwable) {
    }

    override fun errorJson(t: Throwable) {
        super.errorJson(t)
    }

    override fun accept(t: Throwable) {
        super.accept(t)
    }

    override fun errorNetwork(t: Throwable) {
        super.errorNetwork(t)
    }

    override fun errorConnection(t: Throwable) {
        super.errorConnection(t)
    }
}
