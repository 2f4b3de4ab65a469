// Stand-in for the Firebase app object (decompiled name f5.d_2) as AppInstanceId reads it:
// its context, its options (application id, sender id) and the not-deleted check.
package f5;

import android.content.Context;

public final class d_2 {
    public final Context a;
    public final Options c;

    public d_2(Context context, Options options) {
        this.a = context;
        this.c = options;
    }

    /** The not-deleted check; a stand-in app is never deleted. */
    public void a() {
    }

    /** The app's options: b the application id, e the sender id (may be null). */
    public static final class Options {
        public final String b;
        public final String e;

        public Options(String applicationId, String senderId) {
            this.b = applicationId;
            this.e = senderId;
        }
    }
}
