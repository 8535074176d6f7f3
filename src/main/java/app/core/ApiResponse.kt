package app.core

/**
 * A JS module call's answer as JSON, in the form the pages read ({"code":..,"message":..,"data":..});
 * WebJsBridge answers -1 for a module it does not have or a call that failed.
 */
class ApiResponse(val code: Int, val message: String, val data: String)
