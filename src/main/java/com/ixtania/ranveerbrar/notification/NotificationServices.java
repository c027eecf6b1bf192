package com.ixtania.ranveerbrar.notification;

import com.google.firebase.messaging.RemoteMessage;

// Push messages and tokens are handled entirely by the MoEngage Firebase service.
public class NotificationServices extends com.moengage.firebase.MoEFireBaseMessagingService {
  @Override
  public void onMessageReceived(RemoteMessage message) {
    // Only forwards to the superclass; keep this call if adding work.
    super.onMessageReceived(message);
  }

  @Override
  public void onNewToken(@androidx.annotation.NonNull String token) {
    super.onNewToken(token);
  }
}
