/*
 * Builds the QR-code view-model factory. It takes the shared database, gets its QR-code DAO,
 * passes that DAO to the repository singleton, and wraps the repository in a new factory on each
 * call.
 */
package valvavik.cocc.cocc_cdids.db

import android.content.Context
import valvavik.cocc.cocc_cdids.db.repository.QrCodeRepository
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.QrCodeViewModelFactory

object InjectorUtils {

    private fun getQrCodeRepository(context: Context): QrCodeRepository {
        return QrCodeRepository.getInstance(
            AppDatabase.getInstance(context).qrCodeDataDao()
        )
    }

    fun provideLoginViewModel(context: Context): QrCodeViewModelFactory {
        val repository = getQrCodeRepository(context)
        return QrCodeViewModelFactory(repository)
    }


}
