/*
 * Sorts each Rx result after calling onComplete. A ResponseData with code 1418 goes to onGray and
 * any other non-zero code goes to onError. Everything else, including values that are not
 * ResponseData, goes to onSuccess.
 */
package valvavik.cocc.cocc_cdids.http

import io.reactivex.functions.Consumer

//为Observable，全局处理逻辑结果
abstract class MConsumer<T: Any> : Consumer<T> {
    override fun accept(t: T) {
        onComplete()
        if (t is ResponseData<*> && t.code == 1418){
            onGray(t)
        } else if (t is ResponseData<*> && t.code != ResponseData.STATUS_SU) {
            onError(t.code, t.msg)
        } else {
            onSuccess(t)
        }
    }

    //请求完成
    open fun onComplete() {}

    open fun onGray(data: T){

    }

    abstract fun onSuccess(t: T)

    abstract fun onError(code: Int, msg: String?)

}
