// Stand-in for MoEngage's Firebase messaging service: it hands each message and token to a() and
// b(), which only log them, as there is no MoEngage account here.
package com.moengage.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class b_2 extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        a(message);
    }

    @Override
    public void onNewToken(String token) {
        b(token);
    }

    /** Handles a push message. */
    public void a(RemoteMessage message) {
        Log.d("MoEngage", "push message " + message.getMessageId());
    }

    /** Handles a new push token. */
    public void b(String token) {
        Log.d("MoEngage", "push token received");
    }
}
