/*
 * Runs an Android live wallpaper on AndEngine that draws a screen-scaled background, a rotating
 * sun, a rainbow, two cloud particle systems drifting in opposite directions and an animated bird
 * flying back and forth. onCreateEngineOptions stores the display size in the static camera fields
 * and derives the scale factors, onCreateResources loads every texture, and onCreateScene builds
 * the sprites from those regions and scales. Only after the sun and rainbow exist does
 * onCreateScene read the shared preferences and register for changes, because readPreferences
 * changes their visibility. Preference changes also update the static BIRD_VELOCITY, which
 * BirdSprite reads on each update, and home-screen scrolling moves the camera and repositions the
 * background, sun and rainbow.
 */
package com.daltalin.lwp.beautifulmountains;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.Arrays;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.ExpireParticleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.EaseLinear;

public class LiveWallpaperService extends BaseLiveWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Defaults only; onCreateEngineOptions overwrites both with the display's pixel size, and the
	 * cloud factories and emitters read them from then on.
	 */
	private static int CAMERA_WIDTH = 1024;
	private static int CAMERA_HEIGHT = 1024;
	/**
	 * Horizontal bird speed per second, static so readPreferences can change it and BirdSprite
	 * applies the new value on its next update.
	 */
	private static float BIRD_VELOCITY = 50;
	/**
	 * Screen size divided by a 600 x 1024 reference, set in onCreateEngineOptions before
	 * onCreateScene applies it to the sprites and particle systems.
	 */
	private float SPRITE_Y_SCALE;
	private float SPRITE_X_SCALE;

	// ===========================================================
	// Fields
	// ===========================================================

	private BitmapTextureAtlas mBackground;
	private ITextureRegion mBackgroundTextureRegion;
	private Sprite background;

	private BitmapTextureAtlas mBigCloud;
	private ITextureRegion mBigCloudRegion;
	private BitmapTextureAtlas mSmallCloud;
	private ITextureRegion mSmallCloudRegion;
	private ParticleSystem<Sprite> smallParticleSystem;
	private ParticleSystem<Sprite> bigParticleSystem;

	private BitmapTextureAtlas mSun;
	private ITextureRegion mSunTextureRegion;
	private Sprite sun;

	private BitmapTextureAtlas mRainbow;
	private ITextureRegion mRainbowTextureRegion;
	private Sprite rainbow;

	private BitmapTextureAtlas mBirdTextureAtlas;
	private TiledTextureRegion mBirdTextureRegion;
	private BirdSprite bird;

	private Scene mScene;
	private Camera mCamera;

	/**
	 * Maximum cloud count: the small system allows 7 and the big one (int)(7 * 0.8) = 5.
	 */
	private int elements = 7;
	/**
	 * Base cloud speed: big clouds get -24 to -56 (80 * 0.3 and 80 * 0.7, leftward) and small
	 * clouds 40 to 80 (rightward).
	 */
	private float speed = 80;

	private boolean showSun = true;
	private boolean showRainbow = true;

	/**
	 * Kept so onDestroy can unregister the listener that onCreateScene registered.
	 */
	private SharedPreferences mSharedPreferences;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Example: a 1920 x 1080 display gives SPRITE_X_SCALE 1920 / 600 = 3.2 and SPRITE_Y_SCALE
		// 1080 / 1024 = 1.0546875.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		CAMERA_WIDTH = metrics.widthPixels;
		CAMERA_HEIGHT = metrics.heightPixels;
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		Log.i("CAMERA_WIDTH", "CAMERA_WIDTH:" + CAMERA_WIDTH);
		Log.i("CAMERA_HEIGHT", "CAMERA_HEIGHT:" + CAMERA_HEIGHT);

		SPRITE_X_SCALE = CAMERA_WIDTH / 600f;
		SPRITE_Y_SCALE = CAMERA_HEIGHT / 1024f;

		return new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}

	@Override
	public void onCreateResources(final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		/* Prepare texture atlases. */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		this.mBackground = new BitmapTextureAtlas(this.getTextureManager(), 1600, 1200, TextureOptions.BILINEAR);
		this.mBigCloud = new BitmapTextureAtlas(this.getTextureManager(), 281, 156, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mSmallCloud = new BitmapTextureAtlas(this.getTextureManager(), 263, 112, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mSun = new BitmapTextureAtlas(this.getTextureManager(), 150, 150, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mRainbow = new BitmapTextureAtlas(this.getTextureManager(), 452, 706, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackground, this, "gfx/background.png", 0, 0);
		this.mBigCloudRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBigCloud, this, "gfx/cloud1.png", 0, 0);
		this.mSmallCloudRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSmallCloud, this, "gfx/cloud2.png", 0, 0);
		this.mSunTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSun, this, "gfx/sun.png", 0, 0);
		this.mRainbowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mRainbow, this, "gfx/rainbow.png", 0, 0);

		this.getEngine().getTextureManager().loadTexture(mBackground);
		this.getEngine().getTextureManager().loadTexture(mBigCloud);
		this.getEngine().getTextureManager().loadTexture(mSmallCloud);
		this.getEngine().getTextureManager().loadTexture(mSun);
		this.getEngine().getTextureManager().loadTexture(mRainbow);

		/* Bird. */
		this.mBirdTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The bird sheet is cut into 9 tiles in one row and placed 180 pixels down the atlas;
		// tiles 0 to 5 are used for flight and 6 to 8 for turning.
		this.mBirdTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBirdTextureAtlas, this, "bird.png", 0, 180, 9, 1);
		this.mBirdTextureAtlas.load();

		// Tells the engine resources are ready so it can go on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		this.mScene = new Scene();

		// Dithering is turned on after this sprite draws, so it stays on for whatever is drawn
		// next.
		background = new Sprite(0, 0, this.mBackgroundTextureRegion, this.getVertexBufferObjectManager()) {
			@Override
			protected void draw(final GLState pGLState, final Camera pCamera) {
				super.draw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		// Scaling from the top-left corner keeps the image anchored at the origin while it
		// stretches by the screen-to-reference ratios.
		background.setScaleCenter(0, 0);
		background.setScale(SPRITE_X_SCALE, SPRITE_Y_SCALE);

		this.mScene.setBackground(new SpriteBackground(background));

		sun = new Sprite(50, 50, this.mSunTextureRegion, this.getVertexBufferObjectManager()) {
			@Override
			protected void draw(final GLState pGLState, final Camera pCamera) {
				super.draw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		// One full turn every 30 seconds, repeated forever at constant speed.
		sun.registerEntityModifier(new LoopEntityModifier(new RotationModifier(30f, 0, 360f, EaseLinear.getInstance())));
		sun.setScaleCenter(0, 0);
		mScene.attachChild(sun);
		rainbow = new Sprite(0, 0, this.mRainbowTextureRegion, this.getVertexBufferObjectManager()) {
			@Override
			protected void draw(final GLState pGLState, final Camera pCamera) {
				super.draw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		
		rainbow.setScaleCenter(0, 0);
		rainbow.setScale(SPRITE_X_SCALE, SPRITE_Y_SCALE);
		mScene.attachChild(rainbow);
		rainbow.setVisible(true);

		// The factory ignores the emitter's pX and pY, so each big cloud starts at CAMERA_WIDTH +
		// 256 at a random height between 16 and 80% of the screen, spawning at one per second up
		// to five.
		bigParticleSystem = new ParticleSystem<Sprite>(new IEntityFactory<Sprite>() {

			@Override
			public Sprite create(float pX, float pY) {
				return new Sprite(CAMERA_WIDTH + 256, MathUtils.random(16f, CAMERA_HEIGHT * 0.8f), mBigCloudRegion, getVertexBufferObjectManager());
			}
		}, new RectangleParticleEmitter(CAMERA_WIDTH / 2 + 256, CAMERA_HEIGHT / 2 - 32, 128, CAMERA_HEIGHT * 0.8f), 1, 1, (int) (elements * 0.8f));
		// Big clouds live 40 to 60 seconds; at -40 per second for 50 seconds one travels 2000
		// units before the system's scale is applied.
		bigParticleSystem.addParticleModifier(new ExpireParticleModifier<Sprite>(40, 60));
		bigParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(-speed * 0.3f, -speed * 0.7f, 0, 0));
		bigParticleSystem.setScaleCenter(0, 0);
		bigParticleSystem.setScale(SPRITE_X_SCALE, SPRITE_Y_SCALE);
		mScene.attachChild(bigParticleSystem, 0);

		smallParticleSystem = new ParticleSystem<Sprite>(new IEntityFactory<Sprite>() {
			@Override
			public Sprite create(float pX, float pY) {
				// Small clouds start at x -128, left of the view, at a random height, and drift
				// right.
				return new Sprite(-128, MathUtils.random(16f, CAMERA_HEIGHT * 0.8f), mSmallCloudRegion, getVertexBufferObjectManager());
			}
		}, new RectangleParticleEmitter(-(CAMERA_WIDTH / 2 + 128), CAMERA_HEIGHT / 2 - 16, 64, CAMERA_HEIGHT * 0.8f), 1, 1, elements);
		// Small clouds live 15 to 16 seconds; at the top speed of 80 that is about 1200 to 1280
		// units of travel.
		smallParticleSystem.addParticleModifier(new ExpireParticleModifier<Sprite>(15f, 16));
		smallParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(speed * 0.5f, speed, 0, 0));
		smallParticleSystem.setScaleCenter(0, 0);
		smallParticleSystem.setScale(SPRITE_X_SCALE, SPRITE_Y_SCALE);
		mScene.attachChild(smallParticleSystem, 1);

		// The bird's start point at 100, 220 and its scale are both taken from its top-left
		// corner.
		bird = new BirdSprite(100, 220, this.mBirdTextureRegion, this.getVertexBufferObjectManager());
		bird.setScaleCenter(0, 0);
		bird.setScale(SPRITE_X_SCALE, SPRITE_Y_SCALE);
		mScene.attachChild(bird);

		// readPreferences calls into sun and rainbow, so it must stay after both are created.
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		readPreferences(mSharedPreferences);

		// Later changes re-run readPreferences; onDestroy removes this registration.
		mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPopulateScene(final Scene pScene, final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Only keys that exist are applied; otherwise the sun and rainbow stay visible as built and
	 * the bird keeps 50. birdVelocity is stored as text, so Float.parseFloat throws
	 * NumberFormatException on a value that is not a number.
	 */
	private void readPreferences(SharedPreferences sharedPreferences) {
		if (sharedPreferences.contains("showSun")) {
			showSun = sharedPreferences.getBoolean("showSun", true);
			sun.setVisible(showSun);
		}

		if (sharedPreferences.contains("showRainbow")) {
			showRainbow = sharedPreferences.getBoolean("showRainbow", false);
			rainbow.setVisible(showRainbow);
		}
		if (sharedPreferences.contains("birdVelocity")) {
			BIRD_VELOCITY = Float.parseFloat(sharedPreferences.getString("birdVelocity", "50.0"));
		}

	}

	/**
	 * Every changed key re-reads all three settings, not just the one named by key.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// called when preferences are changed
		readPreferences(sharedPreferences);

	}

	@Override
	protected void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset) {
		// Moves the camera center by the negated pixel offset; example: width 1920 and offset -480
		// give center x 960 + 480 = 1440, with the vertical center unchanged.
		mCamera.setCenter(-pXPixelOffset + CAMERA_WIDTH / 2, mCamera.getCenterY());

		// The null checks cover calls made before onCreateScene has built these sprites; each is
		// placed at the raw pixel offset.
		if (background != null) {
			background.setPosition(pXPixelOffset, 0);
		}
		if (sun != null) {
			sun.setPosition(pXPixelOffset, 50);
		}

		if (rainbow != null) {
			rainbow.setPosition(pXPixelOffset, 0);
		}
	}

	@Override
	protected void onPause() {
		// Stops the engine's updates and drawing while the wallpaper is paused; onResume starts it
		// again.
		this.getEngine().stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.getEngine().start();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSurfaceChanged(int pWidth, int pHeight) {
		super.onSurfaceChanged(pWidth, pHeight);
		// Resets the camera to the new surface bounds; the scale factors computed at startup are
		// left as they were.
		mEngine.getCamera().set(0, 0, pWidth, pHeight);

	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	private class BirdSprite extends AnimatedSprite {
		/**
		 * moveForward is the travel direction, turnaround is true while the turn animation plays,
		 * and setFlip is the flip state applied at the end of the next turn, toggling each time.
		 */
		private boolean moveForward = true;
		private boolean turnaround = false;
		private boolean setFlip = true;
		private final PhysicsHandler mPhysicsHandler;

		public BirdSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
			super(pX, pY, pTiledTextureRegion, vertexBufferObjectManager);
			/* Create the physics handler. */
			this.mPhysicsHandler = new PhysicsHandler(this);

			this.registerUpdateHandler(this.mPhysicsHandler);
			// Six flight frames of 150 ms each loop tiles 0 to 5, one cycle every 900 ms.
			final long[] flightFrameDurations = new long[6];
			Arrays.fill(flightFrameDurations, 150);
			this.animate(flightFrameDurations, 0, 5, true);
		}

		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			/* Finish a turn, or keep flying until the bird reaches an edge. */
			if (this.turnaround) {
				// The turn animation plays tiles 6 to 8, so the turn ends once tile 8 shows: the
				// sprite flips, flight frames resume and the direction reverses.
				if (this.getCurrentTileIndex() > 7) {
					this.setFlippedHorizontal(setFlip);
					this.animate(new long[] { 150, 150, 150, 150, 150, 150 }, 0, 5, true);
					setFlip = !setFlip;
					moveForward = !moveForward;
					turnaround = false;
				}
			} else {
				if (moveForward) {
					// Edges are fixed positions: moving right turns at x 940 and moving left at x
					// -400. Velocity is not cleared when a turn starts, so the bird keeps drifting
					// during the turn.
					if ((this.mX < 940) && moveForward && !turnaround) {
						this.mPhysicsHandler.setVelocityX(BIRD_VELOCITY);
					} else {
						this.turnaround = true;
						this.animate(new long[] { 100, 100, 100 }, 6, 8, true);
					}
				} else {
					if ((this.mX > -400) && !moveForward && !turnaround) {
						this.mPhysicsHandler.setVelocityX(-BIRD_VELOCITY);
					} else {
						this.turnaround = true;
						this.animate(new long[] { 100, 100, 100 }, 6, 8, true);
					}
				}

			}

			// The superclass update runs the physics handler and animation after the velocity has
			// been chosen, so a new speed takes effect on this same update.
			super.onManagedUpdate(pSecondsElapsed);
		}
	}
}
