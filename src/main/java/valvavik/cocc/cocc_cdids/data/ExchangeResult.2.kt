package valvavik.cocc.cocc_cdids.data

/**
 * Status codes and type codes overlap (3 is both timeout and shape), so compare each only with its
 * own field.
 */
const val STATUS_EXCHANGE_AVAILABLE = 1
const val STATUS_EXCHANGE_TIMEOUT = 3 // 二维码超时
const val TYPE_SUCCESS_CODE_QR = 2  // 二维码
const val TYPE_SUCCESS_CODE_SHAPE = 3 // 图形
const val TYPE_SUCCESS_CODE_PIC = 4 //图片
