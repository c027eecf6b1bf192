package app.share;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;

import k3.e_2;
import k3.f_2;

import recipes.Recipe;

import app.util.FirebaseEventLogger;

public class ShareHelper {

    private Context context;
    private l3.a_2 dialog;
    private Recipe recipe;

    public ShareHelper(Context context, l3.a_2 dialog, Recipe recipe) {
        this.context = context;
        this.dialog = dialog;
        this.recipe = recipe;
        // Share results go to the app-wide callback manager and are only logged; nothing is
        // reported back to the caller.
        dialog.h(ApplicationController.getInstance().getCallbackManager(), new FacebookCallback<i3.a_2>() {
            @Override
            public void onError(FacebookException error) {
                Log.d("ShareHelper", "onError: " + error.getMessage());
            }

            @Override
            public void onSuccess(i3.a_2 result) {
                Log.d("ShareHelper", "onSuccess: " + result.a());
            }

            @Override
            public void onCancel() {
                Log.d("ShareHelper", "onCancel: ");
            }
        });
    }

    public void share() {
        // The recipe id is appended to the query unencoded.
        String url = "https://www.recipes-app.example/home/detail?share=1&post_id=" + recipe.getId();
        String message = "Watch this mouth-watering recipe of " + recipe.getTitle() + " and a lot more on Home Chef App";
        // An isVideo value of 0 switches to the non-video wording. Any other value keeps the watch
        // wording.
        if (recipe.getIsVideo() == 0) {
            message = "Light up your taste buds with this delicious recipe of " + recipe.getTitle() + " and a lot more on Home Chef App";
        }
        recipe.getImage();
        String tags = "#" + context.getString(R.string.app_name);

        // The dialog opens and the analytics event is sent only when l3.a_2.o accepts this content
        // type. Otherwise share() does nothing.
        if (l3.a_2.o(f_2.class)) {

            f_2 content = new f_2.a_2()
                    .h(Uri.parse(url))
                    .p(message)
                    .m(new e_2.a_2()
                            .e(tags)
                            .a())
                    .i(recipe.getId())
                    .n();

            dialog.j(content);
            FirebaseEventLogger.getInstance().sendRecipeShareEvent(recipe.getTitle());
        }
    }

}
