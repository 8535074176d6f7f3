package app.core

/** An in-game overlay (floating ball, HUD, touch marker) that FloatingManager shows and destroys. */
interface Overlay {
    fun show()

    fun hide()

    fun destroy()
}
