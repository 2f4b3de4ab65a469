package app.model

import android.net.Uri

/**
 * Pairs a possibly null Uri with its flag; starts unselected.
 */
class UriSelection {
    var uri: Uri?=null
    var selected: Boolean=false
}
