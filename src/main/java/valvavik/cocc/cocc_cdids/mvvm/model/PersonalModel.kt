/*
 * Sends profile edits and invite codes and returns a UserInfo to the success consumer. Unlike the
 * other models, it takes no overTime at construction. Each call passes its own loginOverTime
 * LiveData to transformThreadAndFlatMapLogin inside the getApiClassWithNetwork callback, and then
 * subscribes the caller's consumers.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData

class PersonalModel : BaseUpImageModel() {
    /**
     * 修改个人信息
     */
    fun modifyInfo(
        params: Map<String, String>,
        networkErrorHandle: () -> Unit,
        loginOverTime: MutableLiveData<Boolean>,
        su: MConsumer<ResponseData<UserInfo>>,
        error: ErrorConsumer
    ) {
        HttpRepository.getInstance().getApiClassWithNetwork(networkErrorHandle) {
            // params is passed as given, so its keys must match what modifyUserInfo sends; no
            // check or filtering happens here.
            it.modifyUserInfo(params).transformThreadAndFlatMapLogin(loginOverTime).subscribe(su, error)
        }
    }

    /**
     * 提交推广码
     */
    fun submitInviteCode(
        inviteCode: String,
        networkErrorHandle: () -> Unit,
        loginOverTime: MutableLiveData<Boolean>,
        su: MConsumer<ResponseData<UserInfo>>,
        error: ErrorConsumer
    ){
        HttpRepository.getInstance().getApiClassWithNetwork(networkErrorHandle) {
            it.inviteCode(inviteCode).transformThreadAndFlatMapLogin(loginOverTime).subscribe(su, error)
        }
    }
}
