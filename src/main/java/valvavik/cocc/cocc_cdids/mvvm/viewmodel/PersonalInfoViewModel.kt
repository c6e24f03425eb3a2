/*
 * Handles a personal-info screen: submitting invite codes, saving profile edits, refreshing the
 * stored user and reading the real-name certificate name. Each reply that carries a UserInfo is
 * written into UserManager before the matching LiveData is set. Avatar edits enter through
 * onUpLoadImageSuccess and then follow the same modifyInfo path as nickname edits. Dialogs and
 * toasts go through base-class fields.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.FaceManagerModel
import valvavik.cocc.cocc_cdids.mvvm.model.PersonalModel

class PersonalInfoViewModel : BaseUpImageViewModel<PersonalModel>() {

    companion object {
        /**
         * These type codes are passed to modifyInfo and echoed back through modifySu. They also
         * decide whether a dialog opens and which failure toast appears.
         */
        const val TYPE_MODIFY_HEAD = 1
        const val TYPE_MODIFY_NICK_NAME = 2
    }

    /**
     * Set to true only when an invite-code submission returns a user. It is never reset here.
     */
    val inviteCodeSu = MutableLiveData<Boolean>()

    override fun providerModel() = PersonalModel()

    /**
     * Set to true whenever a fresh UserInfo has been stored by modifyInfo or getUserInfo. It
     * carries no user itself.
     */
    val mUserInfo = MutableLiveData<Boolean>()
    /**
     * Holds the type code of the last successful edit, for example 1 after an avatar save.
     */
    val modifySu = MutableLiveData<Int>()

    /**
     * Every failure and completion path closes the dialog. A success whose data is null leaves
     * inviteCodeSu unchanged.
     */
    fun submitInviteCode(inviteCode: String) {
        mModel.submitInviteCode(inviteCode, {
                setDialogShowWithMsg(false)
                toastResId.value = R.string.network_error
            }, loginOverTime, object : MConsumer<ResponseData<UserInfo>>() {
                override fun onSuccess(data: ResponseData<UserInfo>) {
                    data.data?.let {
                        UserManager.instance.updateUser(it)
                        inviteCodeSu.value = true
                    }
                }

                override fun onError(code: Int, message: String?) {
                    message?.let {
                        toastMsg.value = message
                    }
                }

                override fun onComplete() {
                    setDialogShowWithMsg(false)
                }
            }, object : ErrorConsumer {
                override fun error(throwable: Throwable) {
                    setDialogShowWithMsg(false)
                }
            })
    }

    /**
     * Saves the uploaded URL as the avatar field, tagged TYPE_MODIFY_HEAD so the messages match an
     * avatar edit.
     */
    override fun onUpLoadImageSuccess(qiniuImageUrl: String) {//头像更新成功,传到后台保存对应的qiniuyun地址
        modifyInfo(mapOf(Pair("avatar", qiniuImageUrl)), TYPE_MODIFY_HEAD)
    }


    /**
     * On success the user is stored first, then mUserInfo, the success toast and modifySu fire in
     * that order.
     */
    fun modifyInfo(params: Map<String, String>, type: Int) {
        if (type == TYPE_MODIFY_NICK_NAME) {
            setDialogShowWithMsg(true, R.string.loading_upload_info)
        }
        mModel.modifyInfo(params, {
                setDialogShowWithMsg(false)
                toastResId.value = R.string.network_error
            }, loginOverTime, object : MConsumer<ResponseData<UserInfo>>() {
                override fun onSuccess(data: ResponseData<UserInfo>) {
                    data.data?.let {
                        UserManager.instance.updateUser(it)
                        mUserInfo.value = true
                        toastResId.value = R.string.modify_su
                        modifySu.value = type

                    }
                }

                override fun onError(code: Int, message: String?) {
                    message?.let {
                        toastMsg.value = message
                    }
                }

                override fun onComplete() {
                    setDialogShowWithMsg(false)
                }
            }, object : ErrorConsumer {
                override fun error(throwable: Throwable) {
                    setDialogShowWithMsg(false)
                    // Any type other than TYPE_MODIFY_NICK_NAME counts as an image failure. So
                    // type 1 shows error_up_load_img_fail and type 2 shows error_modify_info_fail.
                    toastResId.value = if ( type == TYPE_MODIFY_NICK_NAME) R.string.error_modify_info_fail else R.string.error_up_load_img_fail
                }
            })

    }

    /**
     * Shows no dialog and ignores both server and transport errors. mUserInfo changes only when a
     * reply arrives with data.
     */
    fun getUserInfo() {// 更新用户信息
        HttpRepository.instance.apiClass.getUserInfo()
            .transformThreadAndFlatMapLogin(loginOverTime)
            .subscribe(
                object : MConsumer<ResponseData<UserInfo>>() {
                    override fun onSuccess(data: ResponseData<UserInfo>) {
                        data.data?.let {
                            UserManager.instance.updateUser(it)
                            mUserInfo.value = true
                        }
                    }

                    override fun onError(code: Int, message: String?) {

                    }

                }, object : ErrorConsumer {
                    override fun error(throwable: Throwable) {
                    }
                }
            ).addTo(autoDisposable)
    }


    private val mRealNameModel = FaceManagerModel(loginOverTime)
    /**
     * Holds the certificate name. It is null after any failure or when the reply lacks the name.
     */
    val mNameResult = MutableLiveData<String>()
    fun getRealNameInfo() {//查看用户实人信息姓名

        mRealNameModel.getRealNameInfo().subscribe(
            object : MConsumer<ResponseData<Map<String, String?>>>() {

                override fun onSuccess(data: ResponseData<Map<String, String?>>) {
                    // A null data map and a missing "certName" key both yield null, the same value
                    // the failure paths post.
                    mNameResult.value = data.data?.let { it["certName"] }
                }

                override fun onError(code: Int, message: String?) {
                    message?.let { setToast(code, it) }
                    mNameResult.value = null
                }
            }, object : ErrorConsumer {
                override fun error(throwable: Throwable) {
                    mNameResult.value = null
                }
            }
        ).addTo(autoDisposable)

    }

}
