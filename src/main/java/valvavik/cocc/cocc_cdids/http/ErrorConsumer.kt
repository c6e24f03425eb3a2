/*
 * Sends a Throwable to an optional hook chosen by its type, then always to the required error
 * handler, so implementers override only the hooks they need.
 */
package valvavik.cocc.cocc_cdids.http

import io.reactivex.functions.Consumer
import com.google.gson.JsonSyntaxException

/**
 * 错误接收处理
 */
interface ErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Only these three exact types reach a hook; any other error, including other timeout
        // classes, goes straight to error.
        when (throwable) {
            is java.util.concurrent.TimeoutException -> {
                errorConnection(throwable)
            }
            is java.net.UnknownHostException -> errorNetwork(throwable)
            is JsonSyntaxException -> errorJson(throwable)
        }
        //所有错误最后都走这里
        error(throwable)
    }

    fun error(throwable: Throwable)

    /**
     * 解析json错误
     */
    fun errorJson(throwable: Throwable) {}

    /**
     * 网络连接错误
     */
    fun errorNetwork(throwable: Throwable) {}

    /**
     * 连接超时
     */
    fun errorConnection(throwable: Throwable) {}

}
