package com.pelvoro.app.main.models

/**
 * Where a launched game's entry came from.
 */
enum class AppSourceType {
    FROM_SERVER, FROM_LOCAL
}
