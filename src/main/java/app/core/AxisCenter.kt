/*
 * Lazily builds and caches one implementation per service interface class. On a miss it
 * instantiates the class named by the interface's canonical name plus "$$AxisBinder" and has it
 * build the instance as an AxisProvider. It calls onCreate on results that are AxisLifecycle, then
 * caches them. Removal takes the entry out of the cache and calls onDestroy.
 */
package app.core

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

class AxisCenter {

    companion object {
        private const val TAG = "AxisCenter"

        /**
         * 保存的所有组件
         */
        private val mCenter = ConcurrentHashMap<Class<*>, Any?>()

        /**
         * 根据Service接口获取具体实现类.
         */
        fun <T> getAxisPoint(clazz: Class<T>): T? {
            var serviceImpl = mCenter[clazz]
            if (serviceImpl == null) {
                synchronized(clazz) {
                    try {
                        // Checked again while holding the interface's lock, so concurrent misses
                        // build the instance only once.
                        serviceImpl = mCenter[clazz]
                        if (serviceImpl == null) {
                            serviceImpl =
                                Class.forName(clazz.canonicalName + "\$\$AxisBinder").newInstance()
                            serviceImpl = (serviceImpl as? AxisProvider<T>)?.buildAxisPoint(clazz)
                            (serviceImpl as? AxisLifecycle)?.onCreate()
                            mCenter[clazz] = serviceImpl
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "newInstance Axis Service fail, $e")
                        // Any failure is logged and returned as null.
                        return null
                    }
                }
            }
            return serviceImpl as T?
        }

        fun <T> removeAxisPoint(clazz: Class<T>) {
            val serviceImpl = mCenter.remove(clazz)
            (serviceImpl as? AxisLifecycle)?.onDestroy()
        }
    }
}
