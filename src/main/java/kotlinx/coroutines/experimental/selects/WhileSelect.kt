package kotlinx.coroutines.experimental.selects

/** 对select的扩展，这种语法实现的select是一直等待select所有的case直到select所有的case为false为止。
 *
 * e.g. select wait until select channel1, channel2 > false
 * @param builder Select builder.
 */
suspend fun whileSelect(builder:SelectBuilder<Boolean>.()->Unit) {
    // Runs at least one select and stops after the first one whose chosen clause returns false.
    do {
        val result = select<Boolean> { builder() }
    } while (result)
}
