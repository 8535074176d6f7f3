/*
 * Integer scheduler ids; MessageBinding's default scheduler value 0 equals sync.
 */
package app.core

/**
 * @Description: 定义不同的调度器类型
 */
object Scheduler {
    const val sync = 0
    const val main = 1
    const val io = 2
}
