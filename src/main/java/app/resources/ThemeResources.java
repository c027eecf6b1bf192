/*
 * Reads a ColorStateList or Drawable attribute from a TypedArray. It prefers AppCompatResources
 * resolution of a referenced resource id and falls back to the TypedArray's own value.
 */
package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class ThemeResources {

    public static ColorStateList getColorStateList(Context context, TypedArray a, int index) {
        // A resource id is first resolved through AppCompatResources. If there is no reference or that returns
        // null, the TypedArray's own value is used.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) return value;
            }
        }
        return a.getColorStateList(index);
    }

    public static Drawable getDrawable(Context context, TypedArray a, int index) {
        // getDrawable follows the same order. An id of 0 means the attribute is not a reference,
        // and a null AppCompatResources result also falls through to TypedArray.getDrawable.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) return value;
            }
        }
        return a.getDrawable(index);
    }

}
