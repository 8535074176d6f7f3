package com.quaredex.http

/**
 * The servers' JSON envelope: a code, a message and the data.
 */
class CommonModel<T>(val code: Int, val message: String?, val data: T?)
