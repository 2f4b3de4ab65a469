package app.model

import android.net.Uri

/**
 * Pairs a possibly null Uri with its flag; starts unselected.
 */
class UriSelection {
    @JvmField var uri: Uri?=null
    @JvmField var selected: Boolean=false
}
