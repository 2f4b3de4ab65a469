/*
 * Computes an id string from an RSA public key kept in the app's private shared preferences, and
 * resolves a sender id from the Firebase options at construction. The constructor opens the
 * preferences and sets appId. getAppInstanceId reads the stored key and decodes it to an X.509 RSA
 * key, hashes its encoded bytes with SHA-1, rewrites the first hash byte and Base64-encodes the
 * start of the hash. Every failure along that path returns null instead of throwing.
 */
package app.instanceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Derives the app instance id from the stored instance public key.
 */
public final class AppInstanceId {
    public static final String[] scopeSuffixes = {"*", "FCM", "GCM", ""};
    public final String appId;
    public final SharedPreferences prefs;

    public AppInstanceId(final FirebaseApp firebaseApp) {
        this.prefs = firebaseApp.getApplicationContext().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        this.appId = getApplicationId(firebaseApp);
    }

    public final String getAppInstanceId() {
        // Locks on the preferences object, so concurrent calls on this instance, and other code
        // that locks the same object, run one at a time.
        synchronized (this.prefs) {
            final String string = this.prefs.getString("|S||P|", null);
            if (null == string) {
                return null;
            }
            Key publicKey = null;
            try {
                // URL_SAFE: the stored key must use '-' and '_' instead of '+' and '/'.
                final byte[] decode = Base64.decode(string, Base64.URL_SAFE);
                final KeyFactory instance = KeyFactory.getInstance("RSA");
                publicKey = instance.generatePublic(new X509EncodedKeySpec(decode));
            }
            catch (IllegalArgumentException | InvalidKeySpecException | NoSuchAlgorithmException e) {
                // A decode or parse failure is swallowed here: publicKey stays null and the method
                // returns null below.
                e.toString();
            }
            if (null == publicKey) {
                return null;
            }

            final byte[] encoded = publicKey.getEncoded();
            String encodeToString = null;
            try {
                // SHA-1 yields 20 bytes and only the first eight reach the id. If SHA1 is
                // unavailable, encodeToString stays null. For the next step, a first byte of 0xA3
                // keeps its low nibble 3 and becomes 0x73.
                final byte[] digest = MessageDigest.getInstance("SHA1").digest(encoded);
                // Replace the high nibble of the first byte with 0x7
                digest[0] = (byte) ((byte) ((digest[0] & 0xF) + 112) & 0xFF);
                // The first 8 digest bytes (64 bits) become an 11-character id.
                encodeToString = Base64.encodeToString(digest, 0, 8, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            }
            catch (NoSuchAlgorithmException ex) {
            }
            return encodeToString;
        }
    }

    // Uses the sender id if set, otherwise the project number taken from the application id
    private static String getApplicationId(final FirebaseApp firebaseApp) {
        String mApplicationId = firebaseApp.getOptions().getGcmSenderId();
        if (mApplicationId == null) {
            mApplicationId = firebaseApp.getOptions().getApplicationId();
            // Application ids starting with 1: or 2: must split into exactly four colon-separated
            // parts. For example, 1:123:android:abc yields 123. Any other id is returned whole.
            if (mApplicationId.startsWith("1:") || mApplicationId.startsWith("2:")) {
                final String[] parts = mApplicationId.split(":");
                // A wrong part count or an empty second part gives null.
                if (parts.length != 4) {
                    return null;
                }
                else {
                    mApplicationId = parts[1];
                    if (mApplicationId.isEmpty()) {
                        return null;
                    }
                    return mApplicationId;
                }
            }
        }
        return mApplicationId;
    }
}
