/*
 * Wraps each backend reply with data, a status code and a message; code 0 means success.
 */
package valvavik.cocc.cocc_cdids.http

/**
 * 与后端的约定，网络请求返回类的状态码
 */
data class ResponseData<D>(var data: D, var code: Int, var msg: String = "") {


    companion object {
        /**
         * 网络请求成功状态码
         */
        const val STATUS_SU = 0

        /**
         * 上次登录超时
         */
        const val STATUS_OVER_TIME = 1003
    }
}
