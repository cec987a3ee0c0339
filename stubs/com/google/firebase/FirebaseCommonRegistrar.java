/* Stand-in for Firebase's registrar helper: makes an installer name safe for a version string. */
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    public static String a(String name) {
        return name.replace(' ', '_').replace('/', '_');
    }
}
