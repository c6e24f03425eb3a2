package valvavik.cocc.cocc_cdids.utils

import com.umeng.analytics.MobclickAgent
import valvavik.cocc.cocc_cdids.config.MyApplication

/**
 * Usage statistics: counts one event of the given id with Umeng.
 */
object MobUtil {
    fun sendEvent(eventId: String) {
        MobclickAgent.onEvent(MyApplication.getInstance(), eventId)
    }

    /** Counts one event with its attributes (e.g. the title of the banner clicked). */
    fun sendEvent(eventId: String, attrs: Map<String, String>) {
        MobclickAgent.onEvent(MyApplication.getInstance(), eventId, attrs)
    }
}
