// AndEngine stand-in: no GL; frames run on the main looper.
package org.andengine.extension.ui.livewallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

public abstract class BaseLiveWallpaperService extends WallpaperService implements IGameInterface {
	protected org.andengine.engine.Engine mEngine;
	private final GLState mGLState = new GLState();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrame = this::onFrame;
	private long mLastFrameMilliseconds;

	@Override
	public void onCreate() {
		super.onCreate();
		mEngine = new org.andengine.engine.Engine(this.onCreateEngineOptions());
	}

	@Override
	public void onDestroy() {
		this.onPause();
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new Engine() {
			@Override
			public void onSurfaceCreated(SurfaceHolder pSurfaceHolder) {
				try {
					// All three steps run back to back whatever the callbacks do; AndEngine moves
					// on only when each callback is called.
					onCreateResources(() -> { });
					onCreateScene(pScene -> mEngine.setScene(pScene));
					onPopulateScene(mEngine.getScene(), () -> { });
				} catch (Exception pException) {
					throw new IllegalStateException(pException);
				}
			}

			@Override
			public void onVisibilityChanged(boolean pVisible) {
				if (pVisible) {
					onResume();
				} else {
					onPause();
				}
			}

			@Override
			public void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset) {
				BaseLiveWallpaperService.this.onOffsetsChanged(pXOffset, pYOffset, pXOffsetStep, pYOffsetStep, pXPixelOffset, pYPixelOffset);
			}

			@Override
			public void onSurfaceChanged(SurfaceHolder pSurfaceHolder, int pFormat, int pWidth, int pHeight) {
				BaseLiveWallpaperService.this.onSurfaceChanged(pWidth, pHeight);
			}
		};
	}

	public org.andengine.engine.Engine getEngine() {
		return mEngine;
	}

	public TextureManager getTextureManager() {
		return mEngine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		// A new manager on every call; AndEngine returns the engine's one.
		return new VertexBufferObjectManager();
	}

	protected void onResume() {
		mLastFrameMilliseconds = SystemClock.uptimeMillis();
		mHandler.post(mFrame);
	}

	protected void onPause() {
		mHandler.removeCallbacks(mFrame);
	}

	protected void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset) {
	}

	public void onSurfaceChanged(int pWidth, int pHeight) {
	}

	private void onFrame() {
		long now = SystemClock.uptimeMillis();
		mEngine.onUpdate((now - mLastFrameMilliseconds) / 1000f);
		mLastFrameMilliseconds = now;
		mEngine.getScene().onDraw(mGLState, mEngine.getCamera());
		mHandler.postDelayed(mFrame, 16);
	}
}
