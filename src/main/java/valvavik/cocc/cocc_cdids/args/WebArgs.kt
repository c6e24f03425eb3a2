/*
 * Carries the options for opening WebActivity. intent() writes them as Intent extras under the
 * private keys at the end of the file, and deserializeFrom reads the same keys back into a new
 * WebArgs on the receiving side. needToken is not stored as an extra, so the rebuilt object has
 * needToken false while its url already holds the token.
 */
package valvavik.cocc.cocc_cdids.args

import android.app.Activity
import android.content.Context
import android.content.Intent
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.Discover
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity
import java.io.Serializable

data class WebArgs(
    var url: String,
    var title: String = "",
    val home_info: Boolean = false,
    val discover: Discover? = null,
    val isShare: Boolean = false,
    val isNoBack: Boolean = false,
    val isVolunteer: Boolean = false,
    /** The page signs the user in by the token it is given in its query (e.g. notice publishing). */
    val needToken: Boolean = false
) : ActivityArgs {

    /**
     * With needToken set, a url of "a?b=1" becomes "a?b=1&token=" plus the app token, and a url of
     * "a" becomes "a?token=" plus the token; the url property itself is left unchanged.
     */
    override fun intent(activity: Context): Intent {
        return Intent(activity, WebActivity::class.java).apply {
            logI("web 收到的url:" + url,"web")
            // The token is added to the url itself, so deserializeFrom reads it back with it.
            putExtra(CONTENT_URL, if (needToken) {
                "$url${if (url.contains("?")) "&" else "?"}token=${UserManager.instance.getAppToken()}"
            } else url)
            putExtra(TITLE, title)
            putExtra(HOME_INFO, home_info)
            putExtra(IS_SHARE, isShare)
            putExtra(NO_BACK, isNoBack)
            putExtra(VOLUNTEER, isVolunteer)
            if (discover != null) {
                // The cast selects the Serializable overload of putExtra. When discover is null it
                // is left out, and the safe cast in deserializeFrom then yields null.
                putExtra(DISCOVER, discover as Serializable)
            }
        }
    }

    companion object {
        fun deserializeFrom(intent: Intent): WebArgs {
            // Arguments are positional and follow the constructor order up to isVolunteer; any
            // boolean extra that is absent reads as false.
            return WebArgs(
                intent.getStringExtra(CONTENT_URL),
                intent.getStringExtra(TITLE),
                intent.getBooleanExtra(HOME_INFO, false),
                intent.getSerializableExtra(DISCOVER) as? Discover,
                intent.getBooleanExtra(IS_SHARE, false),
                intent.getBooleanExtra(NO_BACK, false),
                intent.getBooleanExtra(VOLUNTEER, false)
            )
        }
    }
}

private const val CONTENT_URL = "content_url"
private const val TITLE = "title"
private const val HOME_INFO = "home_info"
private const val NO_BACK = "no_back"
private const val IS_SHARE = "is_share"
private const val DISCOVER = "discover"
private const val VOLUNTEER = "isVolunteer"
