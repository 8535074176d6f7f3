package app.core

/**
 * Marker type; handlers are matched by the exact runtime class.
 */
interface SlyMessage
