/*
 * Creates QrCodeViewModel instances, each sharing the one QrCodeRepository given to the factory.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import valvavik.cocc.cocc_cdids.db.repository.QrCodeRepository

class QrCodeViewModelFactory(private val mQrCodeRepository: QrCodeRepository) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and returns a QrCodeViewModel cast to T.
        return QrCodeViewModel(mQrCodeRepository) as T
    }
}
