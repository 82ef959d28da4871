// AndEngine stand-in.
package org.andengine.entity.particle;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.ExpireParticleModifier;
import org.andengine.util.math.MathUtils;

public class ParticleSystem<T extends Entity> extends Entity {
	private final IEntityFactory<T> mEntityFactory;
	private final RectangleParticleEmitter mParticleEmitter;
	private final float mRateMinimum, mRateMaximum;
	private final int mParticlesMaximum;
	private final ArrayList<VelocityParticleInitializer<T>> mParticleInitializers = new ArrayList<>();
	private final ArrayList<ExpireParticleModifier<T>> mParticleModifiers = new ArrayList<>();
	private float mParticlesDue;

	public ParticleSystem(IEntityFactory<T> pEntityFactory, RectangleParticleEmitter pParticleEmitter, float pRateMinimum, float pRateMaximum, int pParticlesMaximum) {
		super(0, 0);
		mEntityFactory = pEntityFactory;
		mParticleEmitter = pParticleEmitter;
		mRateMinimum = pRateMinimum;
		mRateMaximum = pRateMaximum;
		mParticlesMaximum = pParticlesMaximum;
	}

	public void addParticleInitializer(VelocityParticleInitializer<T> pParticleInitializer) {
		mParticleInitializers.add(pParticleInitializer);
	}

	public void addParticleModifier(ExpireParticleModifier<T> pParticleModifier) {
		mParticleModifiers.add(pParticleModifier);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// While the system is full, due spawns are discarded here; AndEngine carries them over.
		for (mParticlesDue += MathUtils.random(mRateMinimum, mRateMaximum) * pSecondsElapsed; mParticlesDue >= 1; mParticlesDue--) {
			if (this.getChildCount() < mParticlesMaximum) {
				T particle = mEntityFactory.create(mParticleEmitter.getRandomX(), mParticleEmitter.getRandomY());
				mParticleInitializers.forEach(pInitializer -> pInitializer.onInitializeParticle(particle));
				mParticleModifiers.forEach(pModifier -> pModifier.onInitializeParticle(particle));
				// Particles are children here, so getChildCount counts them; AndEngine keeps them
				// in its own array.
				this.attachChild(particle);
			}
		}
	}
}
