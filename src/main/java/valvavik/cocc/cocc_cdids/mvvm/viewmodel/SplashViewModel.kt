package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.schedulers.Schedulers

import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.AdStart
import valvavik.cocc.cocc_cdids.extentions.`else`
import valvavik.cocc.cocc_cdids.extentions.currentTime
import valvavik.cocc.cocc_cdids.extentions.then

import java.io.File

class SplashViewModel : BaseViewModel() {

    val goAdView = MutableLiveData<Pair<Boolean, AdStart?>>()

    /**
     * Always posts exactly one Pair: true with the ad only when its picture exists locally and it
     * has not expired.
     */
    fun getAd() {
        UserManager.getInstance().getAdFromDb { ads ->
            (ads == null).then {
                goAdView.value = Pair(false, null)
            }.`else` {
                // Smart-casts ads to non-null for the rest of this branch.
                ads!!
                ads.localPath.isNullOrEmpty().not().then {
                    (File(ads.localPath).exists() && ads.expirTime > currentTime).then {
                        goAdView.value = Pair(true, ads)
                    }.`else` {
                        // Expired or missing picture: remove the cached file off the main thread
                        Schedulers.io().createWorker().run {
                            // The worker disposes itself after the one delete so it is not left
                            // open.
                            schedule {
                                ads.localPath!!.deletePic()
                                dispose()
                            }
                        }
                        // Posted right away without waiting for the delete, so navigation is not
                        // held up by file IO.
                        goAdView.value = Pair(false, null)
                    }
                }.`else` {
                    goAdView.value = Pair(false, null)
                }
            }
        }
    }

    /**
     * Quietly does nothing for an empty path or a file already gone.
     */
    private fun String.deletePic() {
        isNullOrEmpty().not().then {
            File(this).run {
                if (this.exists()) {
                    delete()
                }
            }
        }
    }
}
