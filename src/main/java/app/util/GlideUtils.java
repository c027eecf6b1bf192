/*
 * Returns Glide's request manager for the context, tied to that context's lifecycle.
 */
package app.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideUtils {
    public static RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }
}
