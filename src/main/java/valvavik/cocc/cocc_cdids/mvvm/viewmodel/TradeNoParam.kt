/*
 * When invoked, puts tradeNum into params under "tradeNo". A null value throws.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

internal class TradeNoParam(val tradeNum: String?, val params: MutableMap<String, String>):()->Unit {
    override fun invoke() {
        params.put("tradeNo", tradeNum!!)
    }

}
