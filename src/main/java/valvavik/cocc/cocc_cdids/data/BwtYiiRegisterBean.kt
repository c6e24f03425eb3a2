/*
 * Error code, message, a Result and a success flag, all required with no defaults.
 */
package valvavik.cocc.cocc_cdids.data

data class BwtYiiRegisterBean(val errcode:String, val errmsg:String, val result: Result, val success:Boolean)
