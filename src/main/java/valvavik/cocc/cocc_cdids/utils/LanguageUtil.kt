package valvavik.cocc.cocc_cdids.utils

import android.content.Context
import android.content.res.Configuration
import valvavik.cocc.cocc_cdids.app.SpHelper
import java.util.Locale

/**
 * The app's language, Chinese or English: the user's choice kept in SpHelper (`language`: "zh" or
 * "en"), else the system's. The servers get it as "zh" or "en".
 */
object LanguageUtil {

    private const val CHINESE = "zh"
    private const val ENGLISH = "en"

    fun isChinese(): Boolean = getCurLanguage() == CHINESE

    val curLanguage: String
        @JvmName("curLanguage") get() = getCurLanguage()

    fun getCurLanguage(): String = SpHelper.instance.getLanguage().ifEmpty {
        if (Locale.getDefault().language == CHINESE) CHINESE else ENGLISH
    }

    /**
     * Saves the choice and sets it on the context's resources; screens show it once created again (the
     * caller restarts the app, whose start applies it to the application's resources).
     */
    fun changeAppLanguage(context: Context, chinese: Boolean) {
        SpHelper.instance.saveLanguage(if (chinese) CHINESE else ENGLISH)
        context.resources.updateConfiguration(configurationIn(context, chinese), context.resources.displayMetrics)
    }

    /**
     * A context whose resources are in the chosen language (API 24 and above).
     */
    fun changeAppLanguageAfterN(context: Context, chinese: Boolean): Context =
        context.createConfigurationContext(configurationIn(context, chinese))

    /** The context's configuration with the chosen language. */
    private fun configurationIn(context: Context, chinese: Boolean): Configuration =
        Configuration(context.resources.configuration).apply {
            setLocale(if (chinese) Locale.SIMPLIFIED_CHINESE else Locale.ENGLISH)
        }
}
