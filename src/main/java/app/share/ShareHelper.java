/*
 * Shares a Recipe as a Facebook link post through a ShareDialog and records the share in
 * analytics. The constructor hooks the dialog to the application-wide CallbackManager from
 * ApplicationController. share() builds the link, quote and hashtag from the recipe before showing
 * the dialog.
 */
package app.share;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import recipes.Recipe;

import app.util.FirebaseEventLogger;

public class ShareHelper {

    private Context context;
    private ShareDialog dialog;
    private Recipe recipe;

    public ShareHelper(Context context, ShareDialog dialog, Recipe recipe) {
        this.context = context;
        this.dialog = dialog;
        this.recipe = recipe;
        // The registered callback only logs the error message, the post id or the cancel; no
        // result is passed on to other code.
        dialog.registerCallback(ApplicationController.getInstance().getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onError(FacebookException error) {
                Log.d("ShareHelper", "onError: " + error.getMessage());
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("ShareHelper", "onSuccess: " + result.getPostId());
            }

            @Override
            public void onCancel() {
                Log.d("ShareHelper", "onCancel: ");
            }
        });
    }

    public void share() {
        // The link carries the recipe id as post_id, and the same id is set as the content ref
        // below.
        String url = "https://www.recipes-app.example/home/detail?share=1&post_id=" + recipe.getId();
        String message = "Watch this mouth-watering recipe of " + recipe.getTitle() + " and a lot more on Home Chef App";
        // A getIsVideo() of 0 selects the non-video wording; any other value, for example 1, keeps
        // the "Watch this" message.
        if (recipe.getIsVideo() == 0) {
            message = "Light up your taste buds with this delicious recipe of " + recipe.getTitle() + " and a lot more on Home Chef App";
        }
        String tags = "#" + context.getString(R.string.app_name);

        // The dialog opens and the analytics event is sent only when ShareDialog.canShow accepts this content
        // type. Otherwise share() does nothing.
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setQuote(message)
                    .setShareHashtag(new ShareHashtag.Builder()
                            .setHashtag(tags)
                            .build())
                    .setRef(recipe.getId())
                    .build();

            dialog.show(content);
            // The event is sent right after show() is called, so it is recorded whether the
            // callback later reports success, error or cancel.
            FirebaseEventLogger.getInstance().sendRecipeShareEvent(recipe.getTitle());
        }
    }

}
