/*
 * Holds the editor's data folder path; it stays null until something assigns it.
 */
package config

/**
 * The editor's data folder (set by MainActivity before the style panel loads); a categories file
 * there replaces the bundled one.
 */
object ConfigHolder {
    @JvmField
    var path: String? = null
}
