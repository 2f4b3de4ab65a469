/*
 * Copies every pair into the given map and returns that map; when keys repeat, the later pair
 * wins.
 */
package collections

import common.Pair

public fun <K, V> Iterable<Pair<K, V>>.putAll(map: MutableMap<in K, in V>): MutableMap<in K, in V> {
    for ((key, value) in this) {
        map.put(key, value)
    }
    return map
}
