/*
 * Marker interface with no members, implemented by the link, video, mix and mini program models.
 */
package tv.athena.share.api.model

interface ShareMedia {

}
