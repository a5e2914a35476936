/*
 * Stand-in for Google Play services' GoogleCloudMessaging. GCM is a push server and Play services a
 * host program: neither is rebuilt here. It tells message types apart from the receive intent and
 * makes a registration id from the sender id and the app, with no server behind it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String INSTANCE_ID_SCOPE = "GCM";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** The type of a GCM receive intent; null for any other intent, such as a local alarm's. */
    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction()))
            return null;
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    public String register(String senderId) throws IOException {
        if (senderId.isEmpty())
            throw new IOException("MISSING_SENDER");
        return "reg:" + context.getPackageName() + ":" + senderId;
    }
}
