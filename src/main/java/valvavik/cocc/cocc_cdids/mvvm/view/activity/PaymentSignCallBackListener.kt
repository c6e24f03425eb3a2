/*
 * Callbacks reporting successful WeChat or Alipay signing, one per provider.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

interface PaymentSignCallBackListener {
    fun weChatSignSu()
    fun aliPaySignSu()
}
