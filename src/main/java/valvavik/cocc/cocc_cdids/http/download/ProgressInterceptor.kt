package valvavik.cocc.cocc_cdids.http.download

import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor(private val callBack: DownloadCallBack) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse: Response = chain.proceed(chain.request())
        //包装响应体并返回
        val progressResponseBody = ProgressResponseBody2(originalResponse.body(), callBack)
        // Responses with no declared length, or an unknown one reported as -1, such as a chunked
        // version check, are handed on as they came, without progress.
        if (progressResponseBody.contentLength() <= 0) return originalResponse
        val newResponse: Response = originalResponse.newBuilder().body(progressResponseBody).build()
        return newResponse
    }
}
