package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

/**
 * Root of the tab and page fragments: reads the arguments, inflates the layout, creates the view
 * model (tied to this fragment's lifecycle), builds the views, subscribes them, and loads the data
 * once.
 */
abstract class MvvmFragment<V : BaseViewModel> : Fragment() {

    var mViewModel: V? = null

    /** The activity this fragment is attached to, null while detached. */
    var attachActivity: Activity? = null

    /**
     * The flag lives on the fragment instance, not on its view. When the view is rebuilt, for
     * example after a back-stack return, initWidget and subscribeUi run again but loadData does
     * not.
     */
    private var mHasLoadData = false

    abstract fun providerLayoutId(): Int

    open fun providerViewModel(): Class<out V>? = null

    /** A factory for view models that take constructor arguments; null: the default factory. */
    open fun providerFactory(): ViewModelProvider.Factory? = null

    open fun getBundleData() {}

    open fun initWidget() {}

    open fun subscribeUi() {}

    open fun loadData() {}

    fun hasLoadData(): Boolean = mHasLoadData

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host context is not an Activity.
        attachActivity = context as? Activity
    }

    override fun onDetach() {
        super.onDetach()
        attachActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(providerLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read first because initWidget may use them. Observers are added after
        // initWidget so they find the adapters already built.
        getBundleData()
        mViewModel = providerViewModel()?.let { cls ->
            providerFactory()?.let { ViewModelProvider(this, it).get(cls) } ?: ViewModelProvider(this).get(cls)
        }
        mViewModel?.bind2Life(viewLifecycleOwner.lifecycle)
        initWidget()
        subscribeUi()
        if (!mHasLoadData) {
            mHasLoadData = true
            loadData()
        }
    }
}
