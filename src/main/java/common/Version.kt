/*
 * An immutable version number with three parts, each required to be in 0..255, packed into one Int
 * used for ordering, equality and hashing; the public constructor always gives 1.7.10.
 */
package common

class Version private constructor(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
    constructor() : this(1, 7, 10)

    init {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
    }

    override fun compareTo(other: Version): Int {
        return this.versionCode - other.versionCode
    }

    companion object {

        val CURRENT = Version()
    }

    /**
     * Bits 16-23 hold major, 8-15 minor and 0-7 patch, so 1.7.10 gives 65536 + 1792 + 10 = 67338;
     * the 0..255 limits keep codes distinct and keep the subtraction in compareTo from
     * overflowing.
     */
    val versionCode: Int
        get() = major shl 16 or (minor shl 8) or patch

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherVersion = (other as? Version) ?: return false
        return this.versionCode == otherVersion.versionCode
    }

    override fun hashCode(): Int = versionCode

    override fun toString(): String {
        return "$major.$minor.$patch"
    }
}
