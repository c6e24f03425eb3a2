/*
 * Creates a new MutableLiveData<String> with no value set each time it is invoked.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

internal object GrayTicketIdInitializer : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> = MutableLiveData()

}
