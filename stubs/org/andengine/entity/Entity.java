// AndEngine stand-in.
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.opengl.util.GLState;

public class Entity {
	protected float mX, mY;
	private float mRotation, mScaleX = 1, mScaleY = 1;
	private boolean mVisible = true;
	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();

	public Entity(float pX, float pY) {
		this.setPosition(pX, pY);
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScale(float pScaleX, float pScaleY) {
		mScaleX = pScaleX;
		mScaleY = pScaleY;
	}

	/**
	 * Ignored here; AndEngine stores the centre used for scaling.
	 */
	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY) {
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public Entity getChildByIndex(int pIndex) {
		return mChildren.get(pIndex);
	}

	public void attachChild(Entity pEntity) {
		this.attachChild(pEntity, mChildren.size());
	}

	/**
	 * No parent check here; AndEngine throws if the child already has one.
	 */
	public void attachChild(Entity pEntity, int pIndex) {
		pEntity.mParent = this;
		mChildren.add(pIndex, pEntity);
	}

	/**
	 * Throws here when there is no parent; AndEngine returns false.
	 */
	public void detachSelf() {
		mParent.mChildren.remove(this);
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void registerEntityModifier(LoopEntityModifier pEntityModifier) {
		this.registerUpdateHandler(pSecondsElapsed -> pEntityModifier.onUpdate(pSecondsElapsed, this));
	}

	public void onUpdate(float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(float pSecondsElapsed) {
		for (IUpdateHandler updateHandler : mUpdateHandlers) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		// Backwards: a child may detach itself.
		for (int i = mChildren.size() - 1; i >= 0; i--) {
			mChildren.get(i).onUpdate(pSecondsElapsed);
		}
	}

	public void onDraw(GLState pGLState, Camera pCamera) {
		if (mVisible) {
			this.draw(pGLState, pCamera);
			for (Entity child : mChildren) {
				child.onDraw(pGLState, pCamera);
			}
		}
	}

	protected void draw(GLState pGLState, Camera pCamera) {
	}
}
