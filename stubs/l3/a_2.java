// Stand-in for the Facebook SDK's share dialog: hands the link and its text to the system share sheet.
package l3;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import k3.f_2;

public class a_2 {
    private final Activity activity;
    private FacebookCallback<i3.a_2> callback;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** Whether content of this type can be shared: links can. */
    public static boolean o(Class<?> contentType) {
        return contentType == f_2.class;
    }

    /** Registers the callback that hears the share result. */
    public void h(CallbackManager callbackManager, FacebookCallback<i3.a_2> callback) {
        this.callback = callback;
    }

    /** Shows the share sheet for the content. */
    public void j(f_2 content) {
        String text = content.getQuote() + " " + content.getContentUrl();
        if (content.getShareHashtag() != null) {
            text = text + " " + content.getShareHashtag().getHashtag();
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
        if (callback != null) {
            callback.onSuccess(new i3.a_2(content.getRef()));
        }
    }
}
