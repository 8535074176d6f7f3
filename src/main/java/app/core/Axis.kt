/*
 * Static entry point that passes service lookup and removal to AxisCenter, so callers get or
 * destroy an implementation by its interface class.
 */
package app.core

/**
 * 通用组件管理类型，根据Service接口获取或销毁具体实现类.
 */
class Axis {
    companion object {

        /**
         * 根据Service接口获取具体实现类.
         */
        fun <T> getService(serviceInterface: Class<T>): T? {
            return AxisCenter.getAxisPoint(serviceInterface)
        }

        /**
         * 根据Service接口销毁具体实现类.
         */
        fun <T> destroyService(serviceInterface: Class<T>) {
            AxisCenter.removeAxisPoint(serviceInterface)
        }

    }
}
