package tv.athena.util.permissions.helper

import android.app.Activity
import app.core.IRequestExecutor

/**
 * Tells the user why the permissions in [data] are needed, then goes on or cancels through [executor].
 */
interface IRationale<T> {
    fun showRationale(context: Activity, data: T, executor: IRequestExecutor)
}
