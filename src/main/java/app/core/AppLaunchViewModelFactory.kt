/*
 * Supplies one lazily created factory that builds AppLaunchViewModel objects. getInstance builds
 * it once from the first caller's context and the AppController, and later calls return that same
 * factory whatever context they pass. create gives each view model the application context and the
 * shared controller.
 */
package app.core

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import com.pelvoro.app.main.interfaces.IAppController
import com.pelvoro.app.main.viewmodel.AppLaunchViewModel

class AppLaunchViewModelFactory private constructor(context: Context, appController: IAppController)
    : ViewModelProvider.Factory {

    private val context = context
    private val appController = appController

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: AppLaunchViewModelFactory? = null

        /**
         * Gets instance.
         *
         * @return the instance
         */
        fun getInstance(context: Context): AppLaunchViewModelFactory {
            if (instance == null) {
                synchronized(AppLaunchViewModelFactory::class.java) {
                    // This second null check, inside the lock, stops two threads that both passed
                    // the outer check from each building a factory.
                    if (instance == null) instance =
                        AppLaunchViewModelFactory(
                            context,
                            AppController.getInstance(context) as IAppController
                        )
                }
            }
            return instance!!
        }
    }


    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class passes only if it is AppLaunchViewModel or a supertype of it; any
        // other class throws.
        if (modelClass.isAssignableFrom(AppLaunchViewModel::class.java)) {
            return AppLaunchViewModel(context.applicationContext, appController) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class");
    }

}
