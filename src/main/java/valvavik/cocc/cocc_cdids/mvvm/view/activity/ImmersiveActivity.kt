/*
 * Base activity that lets subclasses draw their layout under the status bar, and offers
 * setTopMargin to move the toolbar back below it.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

/**
 * 沉浸式基类
 */
abstract class ImmersiveActivity<V : BaseViewModel> : BaseActivity<V>() {

    override fun onCreate(savedInstanceState: Bundle?) {

        // 将布局侵入状态栏
        if (shouldSetImmersive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.setSystemUiVisibility(option)
        }
        super.onCreate(savedInstanceState)
    }

    open fun shouldSetImmersive() = true

    /**
     * 设置为沉侵式之后，状态栏被覆盖， 需要把ToolBar下移  对于ConstrainLayout
     */
    open fun setTopMargin() {
        // Needs a toolbar with id top_toolbar whose parent is a ConstraintLayout, otherwise the
        // cast throws. The params are assigned back so that the new margin takes effect.
        val mlp = findViewById<Toolbar>(R.id.top_toolbar).layoutParams as ConstraintLayout.LayoutParams
        mlp.topMargin = getStatusBarHeight()
        findViewById<Toolbar>(R.id.top_toolbar).layoutParams = mlp
    }

}
