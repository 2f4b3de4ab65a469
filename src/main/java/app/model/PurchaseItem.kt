/*
 * Purchase item that Gson fills from JSON by its serialized names and that Android passes between
 * components as a Parcel. The Parcel constructor and writeToParcel must keep the same field order:
 * key, name, icon, quantity, type, sku, purchased. note and selected are never parceled, so they
 * revert to their defaults after a round trip.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PurchaseItem : Parcelable {
    @SerializedName("key")
    var key: String = ""
    @SerializedName("name")
    var name: String = ""
    @SerializedName("icon")
    var icon: String = ""
    @SerializedName("sku")
    var sku: String = ""
    @SerializedName("quantity")
    var quantity: Int = 0
    var note: String = ""
    @SerializedName("type")
    var type: Int = 0
    var purchased: Boolean = false
    var selected: Boolean = false

    constructor()

    constructor(parcel: Parcel) {
        // Throws NullPointerException if the parcel holds a null string at this position.
        key = parcel.readString()!!
        name = parcel.readString()!!
        icon = parcel.readString()!!
        quantity = parcel.readInt()
        type = parcel.readInt()
        sku = parcel.readString()!!
        // writeToParcel stores 1 or 0, and any nonzero byte reads back as true.
        purchased = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeInt(quantity)
        parcel.writeInt(type)
        parcel.writeString(sku)
        parcel.writeByte(if (purchased) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator: Parcelable.Creator<PurchaseItem> {
        override fun createFromParcel(parcel: Parcel): PurchaseItem {
            return PurchaseItem(parcel)
        }

        override fun newArray(size: Int): Array<PurchaseItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
