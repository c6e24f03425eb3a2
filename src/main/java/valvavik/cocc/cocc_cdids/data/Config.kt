/*
 * Phone string plus required wechat and weibo lists of string maps.
 */
package valvavik.cocc.cocc_cdids.data

import java.util.ArrayList

data class Config(val phone: String = "", val wechat: ArrayList<Map<String, String>>, val weibo: ArrayList<Map<String, String>>)
