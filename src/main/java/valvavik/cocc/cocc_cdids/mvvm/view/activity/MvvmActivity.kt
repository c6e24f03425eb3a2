package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

/**
 * Root of the screens: sets the layout, reads the extras (into its views too), sets the toolbar
 * with its title and back arrow, creates the view model (tied to this screen's lifecycle), then builds the views and
 * subscribes them to the view model.
 */
abstract class MvvmActivity<V : BaseViewModel> : AppCompatActivity() {

    var mViewModel: V? = null

    abstract fun providerLayoutId(): Int

    open fun providerViewModel(): Class<out V>? = null

    open fun providerToolbar(): Toolbar? = null

    /** 0: no title. */
    open fun providerTitle(): Int = 0

    open fun setHomeAsUpEnabled(): Boolean = false

    /** true: the layout is drawn under the status bar. */
    open fun isSetInnerLayoutFullScreen(): Boolean = false

    open fun getBundleData() {}

    open fun initWidget() {}

    open fun subscribeUi() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isSetInnerLayoutFullScreen()) {
            // Set before setContentView, so the layout is drawn under the status bar from the
            // first frame.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setContentView(providerLayoutId())
        // Extras are read after the layout exists, so getBundleData may fill views, and before the
        // toolbar and view model, so those may use what it read.
        getBundleData()
        providerToolbar()?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(setHomeAsUpEnabled())
            // The title shows once: in the layout's own centred title where it has one, else in the toolbar
            val centredTitle = findViewById<TextView>(R.id.top_title)
            if (providerTitle() != 0) {
                if (centredTitle != null) centredTitle.setText(providerTitle()) else it.title = getString(providerTitle())
            }
        }
        // A screen without a view model class keeps mViewModel null, which is why subclasses reach
        // it with ?.
        mViewModel = providerViewModel()?.let { ViewModelProvider(this).get(it) }
        // The view model is tied to this lifecycle before any widget or observer can use it.
        mViewModel?.bind2Life(lifecycle)
        // Requests start in initWidget before subscribeUi attaches observers; LiveData still hands
        // the latest value to an observer when it attaches.
        initWidget()
        subscribeUi()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun setOnClickListener(vararg views: View, listener: View.OnClickListener) {
        views.forEach { it.setOnClickListener(listener) }
    }

    /**
     * Needed because the vararg overload has the same JVM signature as this one.
     */
    @JvmName("setOnClickListenerOf")
    fun setOnClickListener(views: Array<out View>, listener: View.OnClickListener) {
        views.forEach { it.setOnClickListener(listener) }
    }

    fun getStatusBarHeight(): Int {
        // 0 when the platform has no such dimension.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    fun getDimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)
}
