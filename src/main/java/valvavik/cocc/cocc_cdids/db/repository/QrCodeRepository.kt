/*
 * Gives callers a single shared repository over QrCodeDao. Reads return the DAO's Flowable
 * directly. Each insert or delete runs as one task on a new RxJava io worker, which disposes
 * itself after the task. When deleting by ticket type removes nothing (the DAO returns 0), true is
 * posted to the shared mDeleteEmpty LiveData.
 */
package valvavik.cocc.cocc_cdids.db.repository

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.data.QrCodeData
import valvavik.cocc.cocc_cdids.db.dao.QrCodeDao
import valvavik.cocc.cocc_cdids.extentions.logI

class QrCodeRepository private constructor(
    private val qrCodeDao: QrCodeDao
) {
    fun getAllQrCodeData(): Flowable<Array<QrCodeData>> {
        return qrCodeDao.getAllQrCodeData()
    }

    fun updateQrCodeDate(data: QrCodeData) {
        val w = Schedulers.io().createWorker()
        w.schedule {
            // Data with a null ticketType is never inserted, but the worker is still disposed.
            data.ticketType?.let {
                val result = qrCodeDao.insert(data);
                logI("保存码种子到数据:$result", "qrcode")
            }
            // Disposing inside the task frees the worker once its single job has run.
            w.dispose()
        }
    }

    fun deleteByTicketType(type: String) {
        val w = Schedulers.io().createWorker()
        w.schedule {
            if (qrCodeDao.deleteQrCode(type) == 0) {
                // postValue is used because this runs on an io thread, not the main thread.
                mDeleteEmpty.postValue(true)
            }
            w.dispose()
        }

    }

    fun deleteAll() {
        val w=Schedulers.io().createWorker()
        w.schedule {
            qrCodeDao.deleteQrCodeData()
            w.dispose()
        }
    }

    companion object {
        val mDeleteEmpty: MutableLiveData<Boolean> = MutableLiveData()

        @Volatile
        private var instance: QrCodeRepository? = null
        /**
         * Double-checked locking stops two threads from each building an instance; after the first
         * call, the DAO argument is ignored.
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
