// AndEngine stand-in.
package org.andengine.engine.camera;

/**
 * Keeps only the center, unlike AndEngine's camera, which keeps its bounds.
 */
public class Camera {
	private float mCenterX, mCenterY;

	public Camera(float pX, float pY, float pWidth, float pHeight) {
		this.set(pX, pY, pWidth, pHeight);
	}

	public void set(float pX, float pY, float pWidth, float pHeight) {
		this.setCenter(pX + pWidth / 2, pY + pHeight / 2);
	}

	public void setCenter(float pCenterX, float pCenterY) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}
}
