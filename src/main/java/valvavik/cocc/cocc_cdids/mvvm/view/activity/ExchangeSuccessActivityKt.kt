@file:JvmName("ExchangeSuccessActivityKt")

package valvavik.cocc.cocc_cdids.mvvm.view.activity

/**
 * 成功跳转数据
 */
const val FLAG_JUMP_EXCHANGE_SUCCESS = "success"
