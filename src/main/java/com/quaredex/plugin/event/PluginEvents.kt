package com.quaredex.plugin.event

import android.view.MotionEvent

/** A line of the running script's progress, for the HUD. */
class HudMsgEvent(val msg: String?)

/** Shows (true) or clears and hides (false) the HUD. */
class HudDisplayEvent(val isDisplay: Boolean)

/** The script engine stopped; msg tells why. */
class EngineStopEvent(val msg: String?)

/** A touch the script sent to the game, for the touch marker. */
class PluginMotionEvent(val event: MotionEvent)
