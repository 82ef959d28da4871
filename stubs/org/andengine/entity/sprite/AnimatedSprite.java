// AndEngine stand-in: every caller loops its animation.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private long[] mFrameDurations;
	private int mFirstTileIndex, mCurrentTileIndex;
	private float mMillisecondsInFrame;
	private boolean mFlippedHorizontal;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	/**
	 * pLastTileIndex and pLoop are ignored here and it always loops; AndEngine plays once when
	 * pLoop is false.
	 */
	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
		mFrameDurations = pFrameDurations;
		mFirstTileIndex = mCurrentTileIndex = pFirstTileIndex;
		mMillisecondsInFrame = 0;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public boolean isFlippedHorizontal() {
		return mFlippedHorizontal;
	}

	public void setFlippedHorizontal(boolean pFlippedHorizontal) {
		mFlippedHorizontal = pFlippedHorizontal;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		mMillisecondsInFrame += pSecondsElapsed * 1000;
		int frame;
		while (mMillisecondsInFrame >= mFrameDurations[frame = mCurrentTileIndex - mFirstTileIndex]) {
			mMillisecondsInFrame -= mFrameDurations[frame];
			mCurrentTileIndex = frame + 1 < mFrameDurations.length ? mCurrentTileIndex + 1 : mFirstTileIndex;
		}
	}
}
