/*
 * Holds the overTime LiveData flag that subclasses may pass to request transformers.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData

open class BaseModel(protected val overTime: MutableLiveData<Boolean>) {

}
