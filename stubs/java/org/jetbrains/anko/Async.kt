// Stand-in for Anko's async helpers: doAsync { uiThread { } } and Context.runOnUiThread { }.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

/**
 * 在后台线程执行 task
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit(Callable {
        try {
            context.task()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    })
}

/**
 * 在主线程执行 f，接收者已释放或界面已销毁时不执行
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    if (weakRef.get() == null) return false
    val run: () -> Unit = {
        val ref = weakRef.get()
        if (ref != null && isAlive(ref)) {
            f(ref)
        }
    }
    if (Looper.myLooper() == Looper.getMainLooper()) run() else mainHandler.post { run() }
    return true
}

/**
 * Unlike Anko's uiThread, which checks only that the receiver is still referenced, this one also
 * skips a finishing or destroyed Activity and an unadded Fragment.
 */
private fun isAlive(ref: Any): Boolean = when (ref) {
    is Activity -> !ref.isFinishing && !ref.isDestroyed
    is Fragment -> ref.isAdded
    else -> true
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else mainHandler.post { f() }
}
