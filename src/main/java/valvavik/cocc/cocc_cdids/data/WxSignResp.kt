/*
 * Immutable holder for a signing response: Gson maps its snake_case JSON keys to camelCase
 * properties, and any missing field defaults to empty.
 */
package valvavik.cocc.cocc_cdids.data

import com.google.gson.annotations.SerializedName

data class WxSignResp(
    @SerializedName("ykt_union_id")
    val yktUnionId: String = "",
    @SerializedName("ccm_openid")
    val ccmOpenid: String = "",
    @SerializedName("sign")
    val sign: String = "",
    @SerializedName("sign_type")
    val signType: String = "",
    @SerializedName("token")
    val token: String = ""
)
