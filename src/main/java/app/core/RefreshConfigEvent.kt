package app.core

/**
 * Posted through Sly when the refresh alarm fires: the configs are asked for again.
 */
class RefreshConfigEvent : SlyMessage
