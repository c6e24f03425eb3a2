/*
 * Collects RxJava disposables and disposes them all when the observed lifecycle reaches
 * ON_DESTROY. bindTo registers the observer and creates the container, so it has to run before add
 * or onDestroy have anything to act on.
 */
package valvavik.cocc.cocc_cdids.extentions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 此類主要管理ViewModel中資源的釋放的目的，【自動註冊并且自動釋放】
 * 監聽類里面添加自動釋放類
 */
class AutoDisposable : LifecycleObserver {

    private lateinit var compositeDisposable: CompositeDisposable

    //註冊生命週期並初始化盒子
    fun bindTo(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        compositeDisposable = CompositeDisposable()
    }

    /**
     * 添加回收資源
     */
    fun add(disposable: Disposable) {
        // Disposables added before bindTo are dropped without being disposed.
        if (::compositeDisposable.isInitialized) {
            compositeDisposable.add(disposable)
        }
    }

    /**
     * 真正釋放Rx資源的方法
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        compositeDisposable.dispose()
    }


}
