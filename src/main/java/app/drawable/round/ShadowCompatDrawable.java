/*
 * Holds static helpers that turn elevation values into shadow offsets and padding; the wrapper
 * itself starts with no wrapped drawable.
 */
package app.drawable.round;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class ShadowCompatDrawable extends DrawableWrapper {

	static final double cos45 = Math.cos(Math.toRadians(45.0));

	protected ShadowCompatDrawable() {
		super(null);
	}

	public static float computeOffset(float elevation, float maxElevation, boolean forShadow) {
		if (forShadow) {
			// Adds (1 − cos 45°) ≈ 0.293 of maxElevation, so elevation 4 with maxElevation 8 gives
			// about 6.34.
			return (float)(elevation + (1.0 - cos45) * maxElevation);
		} else {
			return elevation;
		}
	}

	public static float computeExtraPadding(float elevation, float maxElevation, boolean forShadow) {
		if (forShadow) {
			// Uses the same extra term on 1.5 × elevation, so 4 and 8 give 6 + 2.34 ≈ 8.34.
			return (float)(1.5f * elevation + (1.0 - cos45) * maxElevation);
		} else {
			return 1.5f * elevation;
		}
	}
}
