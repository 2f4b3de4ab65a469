/*
 * Checks AppInstanceId against a FirebaseApp built from a given application id and optional sender
 * id, and against a public key written into shared preferences. The id test rebuilds the expected
 * value from the key itself. The other tests cover a missing or undecodable key and how appId is
 * taken from the ids.
 */
package app.instanceid

import android.content.Context
import android.util.Base64
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.KeyPairGenerator
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AppInstanceIdTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun instanceId(applicationId: String, senderId: String? = null) =
        AppInstanceId(FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId(applicationId).setGcmSenderId(senderId).build()))

    private fun storeKey(value: String) =
        context.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|S||P|", value).commit()

    @Test
    fun idIsDerivedFromTheStoredKey() {
        val key = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair().public.encoded
        storeKey(Base64.encodeToString(key, Base64.URL_SAFE or Base64.NO_WRAP))
        // Expected id: the SHA-1 of the key's encoded bytes, with the first byte's high four bits
        // set to 0111 (0x70 plus its low nibble). The first 8 bytes are kept, then encoded as
        // URL-safe Base64 without padding. At 6 bits per character, 64 bits give 11 characters.
        val digest = MessageDigest.getInstance("SHA1").digest(key)
        digest[0] = (0x70 + (digest[0].toInt() and 0xF)).toByte()
        val expected = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(digest.copyOf(8))
        assertEquals(expected, instanceId("1:1:android:a").getAppInstanceId())
        assertEquals(11, expected.length)
    }

    @Test
    fun missingOrBadKeyGivesNull() {
        // No stored key, plain text and a 3-byte value all give null.
        assertNull(instanceId("1:1:android:a").getAppInstanceId())
        for (bad in listOf("not a key", Base64.encodeToString(byteArrayOf(1, 2, 3), Base64.URL_SAFE))) {
            storeKey(bad)
            assertNull(instanceId("1:1:android:a").getAppInstanceId())
        }
    }

    @Test
    fun senderIdOrProjectNumberFromApplicationId() {
        // A sender id wins. Otherwise "1:1234:android:abcd" and "2:55:ios:x" give their second
        // field, "3:77:android:x" comes back whole, and three fields or an empty second field give
        // null.
        assertEquals("999", instanceId("1:1234:android:abcd", "999").appId)
        assertEquals("1234", instanceId("1:1234:android:abcd").appId)
        assertEquals("55", instanceId("2:55:ios:x").appId)
        assertEquals("3:77:android:x", instanceId("3:77:android:x").appId)
        assertNull(instanceId("1:1234:android").appId)
        assertNull(instanceId("1::android:x").appId)
    }
}
