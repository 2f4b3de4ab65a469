/*
 * Mutable holder for an option's level, label and enabled flag.
 */
package app.model

class Option {
    var level = 1
    var label = ""
    var enabled = false
}
