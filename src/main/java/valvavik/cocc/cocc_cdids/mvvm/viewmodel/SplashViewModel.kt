/*
 * Decides at splash time whether a cached start-up ad can be shown. getAd reads an AdStart from
 * UserManager's database. It posts Pair(true, ad) to goAdView only when localPath is non-empty,
 * the file exists and expirTime is later than getCurrentTime. Every other case posts Pair(false,
 * null). When a path is set but its file is missing or the ad has expired, the file is deleted on
 * an io worker.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.schedulers.Schedulers

import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.AdStart
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.getCurrentTime
import valvavik.cocc.cocc_cdids.extentions.thenNoResult

import java.io.File

class SplashViewModel : BaseViewModel() {

    val goAdView = MutableLiveData<Pair<Boolean, AdStart?>>()

    fun getAd() {
        UserManager.getInstance().getAdFromDb { ads ->
            (ads == null).thenNoResult {
                goAdView.value = Pair(false, null)
            }.elseNoResult {
                // A bare non-null assertion, so the lines below can use ads as non-null.
                ads!!
                ads.localPath.isNullOrEmpty().not().thenNoResult {
                    (File(ads.localPath).exists() && ads.expirTime > getCurrentTime()).thenNoResult {
                        goAdView.value = Pair(true, ads)
                    }.elseNoResult {
                        // Expired or missing picture: remove the cached file off the main thread
                        Schedulers.io().createWorker().run {
                            schedule {
                                ads.localPath!!.deletePic()
                                // Disposes the worker after its single deletion task.
                                dispose()
                            }
                        }
                        // Posted at once, without waiting for the background deletion to finish.
                        goAdView.value = Pair(false, null)
                    }
                }.elseNoResult {
                    goAdView.value = Pair(false, null)
                }
            }
        }
    }

    /**
     * Deletes the file at this path only if it exists. An empty receiver does nothing.
     */
    private fun String.deletePic() {
        isNullOrEmpty().not().thenNoResult {
            File(this).run {
                if (this.exists()) {
                    delete()
                }
            }
        }
    }
}
