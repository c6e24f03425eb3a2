/*
 * Defines invoice type and status codes, and a Serializable result that pairs a total with a list
 * of invoice summaries.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

const val TYPE_INVOICE_ITINERARY_NO = 0 //行程单--无需开票
const val TYPE_INVOICE_ITINERARY = 1 //行程单--需要开票
const val TYPE_INVOICE_COMPANY = 2 //企业发票

/**
 * This has the same value, 1, as TYPE_INVOICE_ITINERARY, so a type of 1 must be read by context.
 */
const val TYPE_INVOICE_PERSON = 1 //个人发票

const val STATUS_INVOICE_OPENED = 0 //已开通
const val STATUS_INVOICE_CLOSED = 1 //未开通

const val STATUS_INVOICE_OPENING = 2 //开通中
const val STATUS_INVOICE_FAIL = 3 //开通失败

const val STATUS_INVOICE_FAIL_PART = 4 //部分开通
const val STATUS_INVOICE_CLOSING = 5 //即将关闭

/**
 * total defaults to 0, but list has no default, so list must always be passed.
 */
data class InvoiceHistoryRep(val total: Int = 0, val list: ArrayList<InvoiceHistory>) :
    Serializable
