// Stand-in for MoEngage's Firebase messaging service: it only logs each message and token, as
// there is no MoEngage account here.
package com.moengage.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MoEFireBaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("MoEngage", "push message " + message.getMessageId());
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MoEngage", "push token received");
    }
}
