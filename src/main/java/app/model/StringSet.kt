package app.model

/**
 * Four text slots, each empty until it is assigned.
 */
class StringSet {
    var first = ""
    var second = ""
    var third = ""
    var fourth = ""
}
