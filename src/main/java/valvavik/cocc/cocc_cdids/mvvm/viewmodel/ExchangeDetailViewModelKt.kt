package valvavik.cocc.cocc_cdids.mvvm.viewmodel

//————————————————————————兑换相关错误类型——————————————————————————————————————————
/**
 * 兑换的结果错误类型：活动日期超时
 */
const val ERROR_EXCHANGE_RESULT_OVERTIME = 1708

/**
 * 兑换的结果错误类型：库存不足
 */
const val ERROR_EXCHANGE_RESULT_SELL_OUT = 1709

/**
 * 兑换的结果错误类型：用户积分不足
 */
const val ERROR_EXCHANGE_RESULT_ENOUGH_NOT = 1710
