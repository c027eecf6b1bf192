// Stand-in for the Facebook SDK's share dialog: hands the link and its text to the system share sheet.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Whether content of this type can be shared: links can. */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    /** Registers the callback that hears the share result. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // The callback manager is ignored, unlike the Facebook SDK, where it delivers the result.
        this.callback = callback;
    }

    /** Shows the share sheet for the content. */
    public void show(ShareLinkContent content) {
        String text = content.getQuote() + " " + content.getContentUrl();
        if (content.getShareHashtag() != null) {
            text = text + " " + content.getShareHashtag().getHashtag();
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
        // Success is reported at once, even if the user cancels.
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(content.getRef()));
        }
    }
}
