package com.ixtania.ranveerbrar.notification;

import com.google.firebase.messaging.RemoteMessage;

// Push messages and tokens are handled entirely by the MoEngage Firebase service.
public class NotificationServices extends com.moengage.firebase.b_2 {
  @Override
  public void a(RemoteMessage message) {
    // Only forwards to the superclass; keep this call if adding work.
    super.a(message);
  }

  @Override
  public void b(@androidx.annotation.NonNull String string) {
    super.b(string);
  }
}
