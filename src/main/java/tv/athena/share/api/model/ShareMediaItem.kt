package tv.athena.share.api.model

/**
 * A media item of a feed post; the app share targets refuse it.
 */
class ShareMediaItem : ShareMedia
