/*
 * Declares notice type codes and tag strings as top-level constants, which Java code reaches as
 * static members of class NoticeKt.
 */
@file:JvmName("NoticeKt")

package valvavik.cocc.cocc_cdids.data

/**
 * Codes run from 0 to 5, so the default type of -1 in Notice matches none of them.
 */
const val TYPE_NOTICE_FORCE_REPAIR = 0 // 强制维修通知
const val TYPE_NOTICE_REPAIR = 1 // 非强制维修通知
const val TYPE_NOTICE_RELIEVE = 2 // 解除维修通知
const val TYPE_NOTICE_CARD_TIMEOUT = 3 // 逾期提醒
const val TYPE_NOTICE_UNKNOWN = 4// 未知类型
const val TYPE_NOTICE_PAY_FAIL = 5// 支付失败提醒

const val TAG_NOTICE_PAYMENT = "USER_PAYMENTS"
const val TAG_NOTICE_STATION_FEEDBACK = "STATION_FEEDBACK"
const val TAG_NOTICE_CARD = "USER_CARDS"
const val TAG_NOTICE_JOURNEY = "TRIPS"
