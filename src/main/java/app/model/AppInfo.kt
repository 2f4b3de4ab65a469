/*
 * LoadAppsCoroutine fills all four fields from one JSON entry each.
 */
package app.model

/**
 * One app the More screen lists; each text is empty until it is assigned.
 */
class AppInfo {
    var image = ""
    var name = ""
    var packageName = ""
    var description = ""
}
