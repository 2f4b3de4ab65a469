/*
 * Checks that PurchaseItem survives a Parcel round trip and is read from JSON by Gson.
 */
package app.model

import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseItemTest {
    @Test
    fun parcelKeepsAllButNoteAndSelection() {
        val item = PurchaseItem().apply {
            key = "love"; name = "Love"; icon = "shop/love.png"; sku = "sku_love"
            quantity = 4; type = 68; purchased = true; note = "n"; selected = true
        }
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // Rewinding is needed, or createFromParcel would start reading after the written data.
        parcel.setDataPosition(0)
        val copy = PurchaseItem.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // Key, name, icon, sku, quantity, type and purchased come back. Note returns as an empty
        // string and selected as false.
        assertEquals(listOf("love", "Love", "shop/love.png", "sku_love"), listOf(copy.key, copy.name, copy.icon, copy.sku))
        assertEquals(listOf(4, 68), listOf(copy.quantity, copy.type))
        assertTrue(copy.purchased)
        assertEquals("", copy.note)
        assertFalse(copy.selected)
    }

    @Test
    fun readsFromJsonBySerializedNames() {
        val item = Gson().fromJson(
            """{"key":"party","name":"Party","icon":"shop/party.png","sku":"sku_party","quantity":4,"type":68}""",
            PurchaseItem::class.java
        )
        assertEquals(listOf("party", "Party", "shop/party.png", "sku_party"), listOf(item.key, item.name, item.icon, item.sku))
        assertEquals(listOf(4, 68), listOf(item.quantity, item.type))
        // The JSON has no purchased field, so the value stays false.
        assertFalse(item.purchased)
    }
}
