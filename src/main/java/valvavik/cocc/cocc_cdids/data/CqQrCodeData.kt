package valvavik.cocc.cocc_cdids.data

/***
 * 重庆地铁二维码相关数据
 */
data class CqQrCodeData(
    val criterionVersion: String = "F0",
    val qrCode: String = "",
    val appPrivatekey: String = "",
    val currentPayway: String = "",
    val paymentAccountsEffectime: Long = 0L,
    val qrcodeEfficTime: Int = 30,
    val offlineQRcodeTimes: Int = 3,
    val offlineQRcodeCount: Int = 10,
    val currentQrCodeTime: Long = 0L
)
