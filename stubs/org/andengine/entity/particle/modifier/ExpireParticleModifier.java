// AndEngine stand-in.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.Entity;
import org.andengine.util.math.MathUtils;

public record ExpireParticleModifier<T extends Entity>(float mMinLifeTime, float mMaxLifeTime) {
	public void onInitializeParticle(T pParticle) {
		float[] lifeTimeLeft = { MathUtils.random(mMinLifeTime, mMaxLifeTime) };
		pParticle.registerUpdateHandler(pSecondsElapsed -> {
			if ((lifeTimeLeft[0] -= pSecondsElapsed) <= 0) {
				// Detaches the entity; AndEngine marks the particle expired instead.
				pParticle.detachSelf();
			}
		});
	}
}
