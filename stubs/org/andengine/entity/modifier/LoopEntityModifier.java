// AndEngine stand-in: turns at constant speed, over and over.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class LoopEntityModifier {
	private final RotationModifier mEntityModifier;
	private float mSecondsElapsed;

	public LoopEntityModifier(RotationModifier pEntityModifier) {
		mEntityModifier = pEntityModifier;
	}

	/**
	 * Skips the ease function, which AndEngine applies; linear ease matches.
	 */
	public void onUpdate(float pSecondsElapsed, Entity pEntity) {
		float duration = mEntityModifier.mDuration(), from = mEntityModifier.mFromRotation();
		mSecondsElapsed = (mSecondsElapsed + pSecondsElapsed) % duration;
		pEntity.setRotation(from + (mEntityModifier.mToRotation() - from) * mSecondsElapsed / duration);
	}
}
