package com.pelvoro.app.main.viewmodel

/**
 * The launch state the detail screen observes: whether the game named here is still loading.
 */
data class GameNameContainer(val isLoading: Boolean, val gameName: String, val packageName: String)
