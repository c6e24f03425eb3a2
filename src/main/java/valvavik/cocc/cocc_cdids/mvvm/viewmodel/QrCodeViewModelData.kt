/*
 * Bundles the observable state of a QR code screen into one object, with one MutableLiveData per
 * concern: screenshot permission, the QR payload, error layouts, payment opening, payment method
 * and ticket info.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * Each field defaults to a new holder with no value, so observers get nothing until something sets
 * one.
 */
data class QrCodeViewModelData(
    /**
     * 能否截图
     */
    val canScreenShot: MutableLiveData<Boolean> = MutableLiveData<Boolean>(),
    /**
     * 二维码
     */
    val qrCodeData: MutableLiveData<Pair<String, Int>> = MutableLiveData<Pair<String, Int>>(),
    /**
     * 错误码
     */
    val showErrorLayout: MutableLiveData<Triple<Int, Int, Int>> =
        MutableLiveData<Triple<Int, Int, Int>>(),
    /**
     * 是否显示开通支付界面
     */
    val showOpenPaymentLayout: MutableLiveData<Boolean> = MutableLiveData<Boolean>(),
    val currentPaymentMethod: MutableLiveData<String> = MutableLiveData(),
    /**
     * 网络二维码错误情况
     */
    val showNormalErrorLayout: MutableLiveData<NormalError<Int, Int, Int, Int>> =
        MutableLiveData<NormalError<Int, Int, Int, Int>>(),
    /**
     * 票种信息
     */
    val showTicketInfo: MutableLiveData<Pair<String, CharSequence>> = MutableLiveData()
)
