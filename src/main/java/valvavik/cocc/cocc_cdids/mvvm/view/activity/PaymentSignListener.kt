/*
 * Requests to start WeChat or Alipay signing, one per provider.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

interface PaymentSignListener {
    fun doWeChatSign()
    fun doAliPaySign()
}
