// AndEngine stand-in.
package org.andengine.entity.particle.initializer;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.Entity;
import org.andengine.util.math.MathUtils;

public record VelocityParticleInitializer<T extends Entity>(float mMinVelocityX, float mMaxVelocityX, float mMinVelocityY, float mMaxVelocityY) {
	public void onInitializeParticle(T pParticle) {
		// Registers a new handler on each call; AndEngine sets the particle's own handler.
		PhysicsHandler physicsHandler = new PhysicsHandler(pParticle);
		physicsHandler.setVelocity(MathUtils.random(mMinVelocityX, mMaxVelocityX), MathUtils.random(mMinVelocityY, mMaxVelocityY));
		pParticle.registerUpdateHandler(physicsHandler);
	}
}
