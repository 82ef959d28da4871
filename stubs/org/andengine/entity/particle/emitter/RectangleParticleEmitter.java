// AndEngine stand-in.
package org.andengine.entity.particle.emitter;

import org.andengine.util.math.MathUtils;

public record RectangleParticleEmitter(float mCenterX, float mCenterY, float mWidth, float mHeight) {
	public float getRandomX() {
		return mCenterX + MathUtils.random(-mWidth, mWidth) / 2;
	}

	public float getRandomY() {
		return mCenterY + MathUtils.random(-mHeight, mHeight) / 2;
	}
}
