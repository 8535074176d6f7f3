package app.core

/**
 * A service built by AxisCenter that implements this is told when it is built and when it is
 * destroyed.
 */
interface AxisLifecycle {
    fun onCreate()

    fun onDestroy()
}
