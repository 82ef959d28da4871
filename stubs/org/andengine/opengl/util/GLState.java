// AndEngine stand-in.
package org.andengine.opengl.util;

public class GLState {
	private boolean mDitherEnabled;

	/**
	 * Only sets a flag; AndEngine's enables GL dithering.
	 */
	public void enableDither() {
		mDitherEnabled = true;
	}

	public boolean isDitherEnabled() {
		return mDitherEnabled;
	}
}
