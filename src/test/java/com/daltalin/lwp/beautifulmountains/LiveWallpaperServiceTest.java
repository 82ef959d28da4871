/*
 * Robolectric tests that drive LiveWallpaperService with no real screen. JUnit makes a new
 * instance per test, so each test gets a fresh service, created and bound, whose engine show has
 * already taken through surface creation, a 1200 by 720 resize and becoming visible. Frames come
 * from the stub engine's 16 ms callbacks on the main looper, so idle moves every animation forward
 * together, and moves turns one second of that into pixels per second. Scene entities are read
 * from private fields by reflection, so renaming a field in the service breaks these tests.
 */
package com.daltalin.lwp.beautifulmountains;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h720dp-land")
public class LiveWallpaperServiceTest {
	private final ServiceController<LiveWallpaperService> mController = Robolectric.buildService(LiveWallpaperService.class).create().bind();
	private final LiveWallpaperService mService = mController.get();
	private final WallpaperService.Engine mEngine = show(mService);
	private final Camera mCamera = mService.getEngine().getCamera();
	/**
	 * Fields initialise in declaration order, and these entities exist only after show has run
	 * onSurfaceCreated, so the get calls must stay below mEngine.
	 */
	private final Entity mSun = get(mService, "sun"), mRainbow = get(mService, "rainbow");
	private final AnimatedSprite mBird = get(mService, "bird");

	@Test
	public void startLoadsTheArtAndLayersTheScene() {
		var scene = mService.getEngine().getScene();
		assertSame(get(mService, "bigParticleSystem"), scene.getChildByIndex(0));
		assertSame(get(mService, "smallParticleSystem"), scene.getChildByIndex(1));
		Entity background = get(mService, "background");
		// The expected scales are the 1200 by 720 surface divided by 600 and by 1024.
		assertEquals(1200 / 600f, background.getScaleX(), 0);
		assertEquals(720 / 1024f, background.getScaleY(), 0);
		assertEquals(706, ReflectionHelpers.<ITextureRegion>getField(mService, "mRainbowTextureRegion").getHeight(), 0);
		// One 16 ms frame must draw before dither is checked.
		idle(16);
		assertTrue(ReflectionHelpers.<GLState>getField(mService, "mGLState").isDitherEnabled());
	}

	@Test
	public void sunTurnsOnceEvery30Seconds() {
		// 7.5 s is a quarter of a 30 s turn; the last frame falls at 7488 ms, about 89.86 degrees,
		// inside the 0.5 tolerance. Another full 30 s lands on the same angle.
		idle(7500);
		assertEquals(90, mSun.getRotation(), 0.5);
		idle(30000);
		assertEquals(90, mSun.getRotation(), 0.5);
	}

	@Test
	public void cloudsDriftAcrossAndExpire() {
		Entity big = get(mService, "bigParticleSystem"), small = get(mService, "smallParticleSystem");
		// 1008 ms is 63 frames; the zero-tolerance checks below need each first cloud still at its
		// spawn point.
		idle(1008);
		Entity bigCloud = big.getChildByIndex(0), smallCloud = small.getChildByIndex(0);
		assertEquals(1456, bigCloud.getX(), 0);
		assertEquals(-128, smallCloud.getX(), 0);
		// Big clouds start right of the 1200 px surface and drift left; small ones start left of 0
		// and drift right.
		assertEquals(-40, moves(bigCloud), 17);
		assertEquals(60, moves(smallCloud), 21);
		idle(7000);
		assertEquals(5, big.getChildCount());
		assertEquals(7, small.getChildCount());
		// The small cloud, spawned near 1 s, still moves over 14–15 s and is still after 17.1 s,
		// so it expires between about 14 and 16 s of age. A detached cloud gets no more updates,
		// so its x freezes and moves reads 0.
		idle(4000);
		assertTrue(moves(smallCloud) > 0);
		idle(2100);
		assertTrue(moves(smallCloud) == 0);
		// Same check for the big cloud: moving over 39–40 s, still after 61.1 s.
		idle(21000);
		assertTrue(moves(bigCloud) < 0);
		idle(21000);
		assertTrue(moves(bigCloud) == 0);
	}

	@Test
	public void birdFliesToAnEdgeTurnsAndFliesBack() {
		idle(500);
		assertEquals(3, mBird.getCurrentTileIndex());
		// The first pass watches the bird fly right unflipped until it turns; the second watches
		// it fly back left.
		for (boolean flipped : new boolean[] { true, false }) {
			assertEquals(flipped ? 50 : -50, moves(mBird), 1);
			int tiles = 0;
			while (mBird.isFlippedHorizontal() != flipped) {
				// Each tile seen sets its bit, so 0x1ff means tiles 0 to 8 all showed during one
				// flight.
				tiles |= 1 << mBird.getCurrentTileIndex();
				idle(16);
			}
			assertEquals(0x1ff, tiles);
			assertEquals(0, mBird.getCurrentTileIndex());
			assertEquals(flipped ? 940 : -400, mBird.getX(), 20);
		}
	}

	@Test
	public void settingsApplyAtOnceAndAFreshInstallShowsAll() {
		// A fresh install has no saved preferences, so these are the defaults.
		assertTrue(mSun.isVisible() && mRainbow.isVisible());
		assertEquals(50, moves(mBird), 1);
		var settings = Robolectric.setupActivity(SettingsActivity.class).getListView();
		// No idle follows the clicks, so the preference change must reach the wallpaper at once,
		// not on a later frame.
		settings.performItemClick(null, 0, 0);
		assertFalse(mSun.isVisible());
		settings.performItemClick(null, 1, 0);
		assertFalse(mRainbow.isVisible());
		settings.performItemClick(null, 1, 0);
		assertTrue(mRainbow.isVisible());
		// Back to 50: BIRD_VELOCITY is static.
		for (int speed : new int[] { 100, 50 }) {
			settings.performItemClick(null, 2, 0);
			// Runs pending main-looper tasks before the dialog is fetched.
			idle(0);
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, speed / 50, 0);
			assertEquals(speed, moves(mBird), 2);
		}
	}

	@Test
	@Config(qualifiers = "w1080dp-h720dp-land")
	public void scrollMovesTheCameraAndTheLayers() {
		// A second service instance scrolls its own engine first; the checks below must see only
		// this engine's -200.
		Robolectric.setupService(LiveWallpaperService.class).onCreateEngine().onOffsetsChanged(0, 0, 0, 0, -100, 0);
		mEngine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -200, 0);
		assertEquals(740, mCamera.getCenterX(), 0);
		for (Entity layer : new Entity[] { get(mService, "background"), mSun, mRainbow }) {
			assertEquals(-200, layer.getX(), 0);
		}
	}

	@Test
	public void hiddenWallpaperStandsStillUntilShown() {
		// Hiding removes the pending frame, so nothing moves or turns during the second that moves
		// waits.
		mEngine.onVisibilityChanged(false);
		assertEquals(0, moves(mBird), 0);
		assertEquals(0, mSun.getRotation(), 0);
		// onResume restarts the frame clock; if the hidden second counted, the first frame would
		// jump about 50 px and moves would read near 100.
		mEngine.onVisibilityChanged(true);
		assertEquals(50, moves(mBird), 1);
	}

	@Test
	public void resizeResetsTheCamera() {
		mEngine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -200, 0);
		// The resize puts the camera back at half the new size, dropping the earlier scroll.
		mEngine.onSurfaceChanged(null, 0, 800, 600);
		assertEquals(400, mCamera.getCenterX(), 0);
		assertEquals(300, mCamera.getCenterY(), 0);
	}

	@Test
	public void destroyedServiceNoLongerListens() {
		// Destroying runs onPause, which removes the frame callback; commit writes synchronously,
		// so a listener still registered would hide the sun at once.
		mController.destroy();
		PreferenceManager.getDefaultSharedPreferences(mService).edit().putBoolean("showSun", false).commit();
		assertTrue(mSun.isVisible());
		assertTrue(moves(mBird) == 0);
	}

	/**
	 * Speed in pixels per second: x after one second of looper time minus x before.
	 */
	static float moves(Entity pEntity) {
		float x = pEntity.getX();
		idle(1000);
		return pEntity.getX() - x;
	}

	static void idle(long pMilliseconds) {
		// Advancing the looper also advances SystemClock.uptimeMillis, so frame deltas are whole
		// multiples of 16 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMilliseconds));
	}

	static <T extends Entity> T get(LiveWallpaperService pService, String pField) {
		// Unchecked: the value is cast to the caller's T, failing with ClassCastException at the
		// call if the field holds another type.
		return ReflectionHelpers.getField(pService, pField);
	}

	static WallpaperService.Engine show(LiveWallpaperService pService) {
		// Replays the system's calls in order: creation builds resources and scene, the resize
		// gives 1200 by 720, visibility starts frames. The stub engine never reads the null
		// holder.
		var engine = pService.onCreateEngine();
		engine.onSurfaceCreated(null);
		engine.onSurfaceChanged(null, 0, 1200, 720);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** Skipped by surefire's default run; see README. */
	@RunWith(RobolectricTestRunner.class)
	@Config(qualifiers = "w1200dp-h720dp-land")
	public static class WallpaperRun {
		@Test
		public void run() {
			var service = Robolectric.buildService(LiveWallpaperService.class).create().bind().get();
			show(service).onOffsetsChanged(0.5f, 0, 0.25f, 0, -300, 0);
			// Prints forty one-second snapshots after a -300 scroll: camera centre, then each
			// layer's position, rotation, visibility and child count, then the bird's tile and
			// flip.
			for (int second = 1; second <= 40; second++) {
				idle(1000);
				Camera camera = service.getEngine().getCamera();
				System.out.printf("%2ds camera %.0f,%.0f", second, camera.getCenterX(), camera.getCenterY());
				for (String name : new String[] { "background", "sun", "rainbow", "bird", "bigParticleSystem", "smallParticleSystem" }) {
					Entity layer = get(service, name);
					System.out.printf(" | %s %.0f,%.0f %.0f° %s %d children", name, layer.getX(), layer.getY(), layer.getRotation(), layer.isVisible() ? "shown" : "hidden", layer.getChildCount());
				}
				AnimatedSprite bird = get(service, "bird");
				System.out.printf(" | bird tile %d flipped %b%n", bird.getCurrentTileIndex(), bird.isFlippedHorizontal());
			}
		}
	}
}
