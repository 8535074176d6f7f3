package com.pelvoro.shell

/** The "Support-EGL-Hook" setting: whether frames come from the GL hook, except on the listed devices. */
data class EGLHookConfig(val enable: Boolean = false, val black: List<Device> = emptyList()) {
    data class Device(val manufacturer: String? = null, val brand: String? = null, val model: String? = null)
}
