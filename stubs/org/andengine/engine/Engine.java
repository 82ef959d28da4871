// AndEngine stand-in.
package org.andengine.engine;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;

public class Engine {
	private final Camera mCamera;
	private Scene mScene;
	private boolean mRunning;

	public Engine(EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.mCamera();
	}

	public void start() {
		mRunning = true;
	}

	public void stop() {
		mRunning = false;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public TextureManager getTextureManager() {
		// A new manager on every call here, where AndEngine returns the engine's single one.
		return new TextureManager();
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	public void onUpdate(float pSecondsElapsed) {
		if (mRunning) {
			mScene.onUpdate(pSecondsElapsed);
		}
	}
}
