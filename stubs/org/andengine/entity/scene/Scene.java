// AndEngine stand-in.
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.opengl.util.GLState;

public class Scene extends Entity {
	private SpriteBackground mBackground;

	public Scene() {
		super(0, 0);
	}

	public void setBackground(SpriteBackground pBackground) {
		mBackground = pBackground;
	}

	@Override
	public void onDraw(GLState pGLState, Camera pCamera) {
		// Fails without a set background; AndEngine provides a default.
		mBackground.mSprite().onDraw(pGLState, pCamera);
		super.onDraw(pGLState, pCamera);
	}
}
