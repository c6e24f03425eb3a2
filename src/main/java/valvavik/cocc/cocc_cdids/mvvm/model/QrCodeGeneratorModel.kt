/*
 * Produces a signed QR code payload as a String inside an Observable that does its work only when
 * subscribed. The uppercased seed gets a version prefix and a four-digit hex length, and the
 * current time in hex is appended. The result is converted to bytes and signed with the key and
 * salt. byteMerge then joins payload, tag byte and signature, and any exception becomes one
 * localized error.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.extentions.getCurrentTime
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.utils.HexUtil
import cn.crypto.sign.util.Signer
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.nio.charset.Charset

class QrCodeGeneratorModel(isOverTime: MutableLiveData<Boolean>) : BaseModel(isOverTime) {
    private val mSignSalt = "1234567812345678".toByteArray(Charsets.UTF_8)
    // ISO-8859-1 编码下一个 char 对应一个字节
    private val mQrCodeStringCharset = Charset.forName("ISO-8859-1")

    /**
     * 计算二维码的数据
     */
    fun generateQRCode(seed: String, privateKey: String, versionAt1st: String = "80"): Observable<String> {
        return Observable.create(ObservableOnSubscribe { e ->
            thenNoResult(!e.isDisposed) {
                try {
                    // seed是大写字母加数字组成，以16进制的字符串保存的字节。
                    // 所以seed的长度就是实际字节数*2
                    var mSeed = seed.toUpperCase()
                    val mPrivate = privateKey.toUpperCase()
                    // 生成的二维码数据的长度
                    var mLocalQrCodeLen = Integer.toHexString(mSeed.length / 2 + 4 + 65)
                    while (mLocalQrCodeLen.length < 4) {    // 长度位数不足时需要高位补0
                        mLocalQrCodeLen = "0$mLocalQrCodeLen"
                    }
                    mSeed += java.lang.Long.toHexString(getCurrentTime()).toUpperCase()
                    val mQrBytes = HexUtil.hexStringToByte("$versionAt1st$mLocalQrCodeLen$mSeed")
                    val mTag = byteArrayOf(0x15)

                    val mKey = HexUtil.hexStringToByte(mPrivate)

                    // Only mQrBytes is signed, so the tag byte is not covered by the signature.
                    val mSignature = Signer.sign(mSignSalt, mKey, mQrBytes)

                    val mQrMerge = byteMerge(mQrBytes, mTag, mSignature)
                    // 生成二维码
                    val mQrCodeString = String(mQrMerge, mQrCodeStringCharset)
                    e.onNext(mQrCodeString)
                    e.onComplete()
                } catch (ex: Exception) {
                    // The caught exception is dropped, and the subscriber sees only the
                    // error_generate_code message.
                    e.onError(Throwable(MyApplication.getInstance().getString(R.string.error_generate_code)))
                }
            }
        })
    }


    /**
     * 合并字节数组
     *
     * @param values 要合并的字节数组
     * @return 合并后的字节数组
     */
    internal fun byteMerge(vararg values: ByteArray): ByteArray {
        // The first pass sums the sizes, and the second copies each array at the running offset,
        // so argument order is kept. For example, sizes 3, 1 and 64 give 68 bytes with the tag at
        // index 3.
        var lengthByte = 0
        for (value in values) {
            lengthByte += value.size
        }
        val allByte = ByteArray(lengthByte)
        var countLength = 0
        for (b in values) {
            System.arraycopy(b, 0, allByte, countLength, b.size)
            countLength += b.size
        }
        return allByte
    }
}
