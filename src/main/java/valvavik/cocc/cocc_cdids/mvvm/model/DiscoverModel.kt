/*
 * Loads the discover categories and a page of discover items. Each request is built inside
 * getApiClassWithNetwork and subscribed immediately with the caller's consumers, so neither method
 * returns anything to the caller.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.Category
import valvavik.cocc.cocc_cdids.data.Discover
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData

class DiscoverModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {
    fun getDisCategories(
        networkErrorHandle: () -> Unit, su: MConsumer<ResponseData<ArrayList<Category?>>>,
        error: ErrorConsumer
    ) {
        // Only transformThread is applied, so neither request uses the overTime flag from the
        // constructor.
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            it.getDisCategories()
                .transformThread().subscribe(su, error)
        }
    }

    fun getDisData(
        networkErrorHandle: () -> Unit, categoryId: Int, page: Int, pageSize: Int,
        su: MConsumer<ResponseData<PageData<Discover>>>, error: ErrorConsumer
    ) {
        HttpRepository.instance.getApiClassWithNetwork(networkErrorHandle) {
            // categoryId, page and pageSize are forwarded as given, and no paging arithmetic is
            // done here.
            it.getDisData(categoryId, page, pageSize)
                .transformThread().subscribe(su, error)
        }
    }
}
