/*
 * Pairs a mutable integer id with a nullable list of ExchangeInfo entries.
 */
package valvavik.cocc.cocc_cdids.data

import java.util.ArrayList

data class ArriveNoticeInfo(var id:Int = 0,val list:ArrayList<ExchangeInfo>?)
