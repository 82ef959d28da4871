// AndEngine stand-in.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public record EngineOptions(boolean mFullscreen, ScreenOrientation mScreenOrientation, RatioResolutionPolicy mResolutionPolicy, Camera mCamera) {
	public enum ScreenOrientation {
		/**
		 * Only one orientation here; AndEngine's enum has more.
		 */
		LANDSCAPE_FIXED
	}
}
