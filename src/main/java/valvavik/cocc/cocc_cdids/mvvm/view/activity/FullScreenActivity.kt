package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle
import android.view.WindowManager
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

/**
 * A screen without status bar (start-up and ad pages), drawn under it like ImmersiveActivity.
 */
abstract class FullScreenActivity<V : BaseViewModel> : ImmersiveActivity<V>() {

    /**
     * This is off by default; subclasses opt in.
     */
    open fun isSetFullScreen(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        if (isSetFullScreen()) {
            // The flag is set before super.onCreate runs, so it applies from the first layout.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        super.onCreate(savedInstanceState)
    }
}
