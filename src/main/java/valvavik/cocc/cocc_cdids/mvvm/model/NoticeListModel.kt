/*
 * Requests one page of notices for the current user and passes the result to the caller's success
 * and error consumers. The request is built inside the callback given to getApiClassWithNetwork
 * along with networkErrorHandle, and transformThread handles its threading.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.Notice
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData

class NoticeListModel {
    /**
     * 获取用户通知/系统消息通知
     *
     */
    fun getNoticeList(
        networkErrorHandle: () -> Unit,
        isSystemMsg: Boolean,
        page: Int,
        pageSize: Int,
        su: MConsumer<ResponseData<PageData<Notice>>>,
        error: ErrorConsumer
    ) {
        HttpRepository.getInstance().getApiClassWithNetwork(networkErrorHandle) { pApi ->
            val path = if (isSystemMsg) "op/system-msg-list" else "op/notices"
            pApi.getNoticeList(
                path,
                page,
                pageSize,
                UserManager.getInstance().user?.userId ?: ""
            ).transformThread().subscribe(su, error)
        }
    }
}
