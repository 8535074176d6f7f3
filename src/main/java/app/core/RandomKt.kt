package app.core

import java.util.Random

/**
 * 生成随机数
 */
fun ClosedRange<Int>.random() = Random().nextInt(endInclusive + 1 - start) + start
