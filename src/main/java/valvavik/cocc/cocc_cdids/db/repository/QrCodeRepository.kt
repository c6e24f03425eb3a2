package valvavik.cocc.cocc_cdids.db.repository

import a.a.d_2
import a.a.h.a_2
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.QrCodeData
import valvavik.cocc.cocc_cdids.db.dao.QrCodeDao
import valvavik.cocc.cocc_cdids.extentions.logI

class QrCodeRepository private constructor(
    private val qrCodeDao: QrCodeDao
) {
    fun getAllQrCodeData(): d_2<Array<QrCodeData>> {
        return qrCodeDao.getAllQrCodeData()
    }

    fun updateQrCodeDate(data: QrCodeData) {
        val w = a_2.b().a()
        w.a {
            // Only data with a non-null ticketType is inserted; otherwise nothing is saved.
            data.ticketType?.let {
                val result = qrCodeDao.insert(data);
                logI("保存码种子到数据:$result", "qrcode")
            }
            w.a()
        }
    }

    fun deleteByTicketType(type: String) {
        val w = a_2.b().a()
        w.a {
            // A zero delete count means no row matched the type. postValue lets observers of
            // mDeleteEmpty be told even off the main thread.
            if (qrCodeDao.deleteQrCode(type) == 0) {
                mDeleteEmpty.postValue(true)
            }
            w.a()
        }

    }

    fun deleteAll() {
        val w=a_2.b().a()
        w.a {
            qrCodeDao.deleteQrCodeData()
            w.a()
        }
    }

    companion object {
        val mDeleteEmpty: MutableLiveData<Boolean> = MutableLiveData()

        @Volatile
        private var instance: QrCodeRepository? = null
        /**
         * Double-checked locking. The volatile field lets the fast path skip the lock, and the
         * second check inside synchronized stops two racing callers from each building an
         * instance. Later calls ignore their qrCodeDao argument.
         */
        fun getInstance(qrCodeDao: QrCodeDao) = instance
            ?: synchronized(this) {
                instance
                    ?: QrCodeRepository(
                        qrCodeDao
                    )
                        .also { instance = it }
            }
    }
}
