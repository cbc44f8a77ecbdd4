// Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm is not served; the GCM service is not here): only the members this app calls.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // This gives a new object per call, where Play services hands back one shared instance.
        return new GoogleCloudMessaging(context);
    }

    /** The registration id names this app (its package) for these senders, so it stays the same across launches. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        StringBuilder key = new StringBuilder(context.getPackageName());
        for (String senderId : senderIds) {
            key.append(':').append(senderId);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.toString().getBytes(StandardCharsets.UTF_8));
            return "APA91b" + Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Messages carry no message_type extra; deleted-messages and send-error notices name theirs. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
