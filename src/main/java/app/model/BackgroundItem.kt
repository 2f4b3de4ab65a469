/*
 * Every field is mutable, with null strings and isAsset false until set.
 */
package app.model

/**
 * One background of the album: the uri Glide shows, the path it is opened from and whether that
 * path is an asset.
 */
class BackgroundItem {
    var uri: String? = null
    var path: String? = null
    var isAsset: Boolean = false
}
