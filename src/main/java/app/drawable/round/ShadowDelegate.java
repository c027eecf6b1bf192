/*
 * Lets a shadow drawable hand its host a background and padding, and read the host's radius and
 * compat-padding setting.
 */
package app.drawable.round;

import android.graphics.drawable.Drawable;

public interface ShadowDelegate {
	void setBackgroundDrawable(Drawable background);

	boolean usesCompatPadding();

	float getRadius();

	void setShadowPadding(int left, int top, int right, int bottom);
}
