/*
 * Mutable holder for ad texts, a display interval and a visibility flag.
 */
package app.model

class AdConfig {
    var heading = ""
    var body = ""
    var footer = ""
    var interval = 0x42
    var visible = false
}
