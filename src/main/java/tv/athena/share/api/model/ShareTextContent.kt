package tv.athena.share.api.model

class ShareTextContent(
    val text: String
) : ShareMedia
