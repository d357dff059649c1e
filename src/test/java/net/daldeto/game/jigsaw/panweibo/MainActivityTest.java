/*
 * Robolectric tests of MainActivity's screens, menus and back navigation, plus the helpers that
 * the other test classes import statically. The screens stack as children of one frame, the first
 * child of the content view, with the topmost last, so frame and top find them. Each helper that
 * sends a click, touch, key or menu item idles the main looper afterwards, so posted work has run
 * before a test checks the result.
 */
package net.daldeto.game.jigsaw.panweibo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Launches the app and waits until PicLoader has brought up the level menu. */
	static MainActivity start() throws Exception {
		return start(Robolectric.buildActivity(MainActivity.class));
	}

	/**
	 * setup creates, starts and resumes the activity before the wait for loading.
	 */
	static MainActivity start(ActivityController<MainActivity> c) throws Exception {
		return loaded(c.setup().get());
	}

	static MainActivity loaded(MainActivity a) throws Exception {
		// Polls up to 100 times with 50 ms sleeps, about five seconds, idling the looper each time
		// so the loader's posted results run; it returns even if the menu never appears.
		for (int i = 0; i < 100 && a.findViewById(R.id.easy) == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ViewGroup frame(MainActivity a) {
		return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	static View top(MainActivity a) {
		ViewGroup f = frame(a);
		return f.getChildAt(f.getChildCount() - 1);
	}

	static void click(MainActivity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void touch(View v, float x, float y) {
		// A down and an up at the same point, both with time 0, make a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void back(MainActivity a) {
		// Calls onKeyDown directly, so only the activity's own key handling runs.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static void menu(MainActivity a, int item) {
		shadowOf(a).clickMenuItem(item);
		idle();
	}

	static String menuItems(MainActivity a) {
		// A fresh menu is filled by onPrepareOptionsMenu; titles are joined with ";", and no items
		// give an empty string.
		Menu menu = new RoboMenu(a);
		a.onPrepareOptionsMenu(menu);
		String items = "";
		for (int i = 0; i < menu.size(); i++)
			items += menu.getItem(i).getTitle() + ";";
		return items;
	}

	static int levelButton(MainActivity a) {
		Drawable d = ((ImageButton) a.findViewById(R.id.easy)).getDrawable();
		// The resource the button's drawable was made from tells which language's level images are
		// shown.
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void startLoadsPicturesThenShowsLevelMenu() throws Exception {
		MainActivity a = start();
		ProgressBar progress = a.findViewById(R.id.progress);
		assertEquals(100, progress.getProgress());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(R.drawable.easy, levelButton(a));
	}

	@Test
	public void backAndMenuWaitWhileLoading() throws Exception {
		// Only create runs, so the pictures are still loading when back and the menu are tried.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
		back(a);
		assertEquals("", menuItems(a));
		loaded(a);
		// After loading, the frame is expected to hold two children.
		assertEquals(2, frame(a).getChildCount());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void simplifiedChineseGetsChineseLevelMenu() throws Exception {
		assertEquals(R.drawable.easy_cn, levelButton(start()));
	}

	@Test
	public void eachLevelOpensThePictureList() throws Exception {
		MainActivity a = start();
		for (int id : new int[] { R.id.easy, R.id.normal, R.id.hard, R.id.expert }) {
			click(a, id);
			assertTrue(top(a) instanceof PicsView);
			assertEquals(1, frame(a).getChildCount());
			back(a);
			// Back returns to the level menu, whose buttons' parent is then on top.
			assertEquals(a.findViewById(R.id.easy).getParent(), top(a));
		}
	}

	@Test
	public void optionsMenuFitsTheScreen() throws Exception {
		MainActivity a = start();
		assertEquals("Pictures;", menuItems(a));
		click(a, R.id.easy);
		assertEquals("Level;Scores;", menuItems(a));
		touch(frame(a), 10, 10);
		assertEquals("Level;Pictures;Scores;Help;", menuItems(a));
		// After the scores screen opens from a game, only Pictures is offered.
		menu(a, 3);
		assertEquals("Pictures;", menuItems(a));
	}

	@Test
	public void backPopsOverlaysAndWalksBackToTheLevelMenu() throws Exception {
		MainActivity a = start();
		click(a, R.id.hard);
		menu(a, 3);
		back(a);
		assertTrue(top(a) instanceof PicsView);
		touch(frame(a), 10, 10);
		menu(a, 0);
		back(a);
		// Menu item 0 followed by back leaves the game running.
		assertTrue(a.isPlaying());
		back(a);
		assertTrue(top(a) instanceof PicsView);
		back(a);
		assertNotNull(a.findViewById(R.id.easy));
		// The manager allows every permission but turns System.exit into an exception that carries
		// the status, so the exit can be checked without ending the JVM; the finally block removes
		// it.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(a);
			fail("back on a level menu opened from the picture list exits");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void resumeAndPauseAreReported() throws Exception {
		// setup resumes the activity and pause then pauses it, each expected to log exactly one
		// line under the tag.
		Robolectric.buildActivity(MainActivity.class).setup().pause();
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent"))
			log += item.msg + ";";
		assertEquals("onResume " + MainActivity.class.getName() + ";onPause "
				+ MainActivity.class.getName() + ";", log);
	}
}
