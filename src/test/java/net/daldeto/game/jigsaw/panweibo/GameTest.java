/*
 * Robolectric tests of the puzzle board, driven through MainActivityTest's helpers and through
 * reflection on GameView's private fields. The array current maps each cell to a tile index, with
 * -1 for the blank; in the solved layout cell i holds tile i, except cell countX-1, the top-right,
 * which is the blank's home. arrange builds that layout with one tile displaced, and touchCell
 * turns a cell number into a touch on the board's parent, so a test can set up a position and then
 * play single moves.
 */
package net.daldeto.game.jigsaw.panweibo;

import static net.daldeto.game.jigsaw.panweibo.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * getDeclaredField looks only at the object's own class, so the field must be declared there
	 * and not in a superclass.
	 */
	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/**
	 * Starts a game on the picture touched at (x, y) of the picture list, choosing the level first
	 * unless levelId is 0.
	 */
	static GameView play(MainActivity a, int levelId, float x, float y) throws Exception {
		// A levelId of 0 keeps the level already chosen, as after going back to the picture list.
		if (levelId != 0)
			click(a, levelId);
		touch(frame(a), x, y);
		return (GameView) frame(a).getChildAt(0);
	}

	/** Touches the centre of cell n of the board. */
	static void touchCell(GameView g, int n) throws Exception {
		// Cell n sits at column n % countX and row n / countX; with countX 3 and n 5 the touch
		// lands at (w + w/2, h + h/2).
		int countX = (Integer) get(g, "countX"), w = (Integer) get(g, "bmpW"), h = (Integer) get(g, "bmpH");
		touch((View) g.getParent(), (n % countX) * w + w / 2, (n / countX) * h + h / 2);
	}

	/** Lays the tiles out in their solved order, with the blank at cell blank. */
	static void arrange(GameView g, int blank) throws Exception {
		// current is GameView's own array, so it is changed in place, and tile blank goes to the
		// home cell. With countX 3 and blank 1 the cells read 0, -1, 1, 3, 4 and so on, one touch
		// on cell 2 away from solved.
		int[] current = (int[]) get(g, "current");
		int home = (Integer) get(g, "countX") - 1;
		for (int i = 0; i < current.length; i++)
			current[i] = i;
		current[home] = blank;
		current[blank] = -1;
		set(g, "blank", blank);
	}

	@Test
	public void touchedPictureStartsAShuffledGameAndItsClock() throws Exception {
		MainActivity a = start();
		GameView g = play(a, R.id.expert, 100, 100);
		assertEquals(5, get(g, "countX"));
		assertEquals(6, get(g, "countY"));
		assertEquals(30, g.getImages().size());
		int[] current = ((int[]) get(g, "current")).clone();
		// Expert is 5 by 6 and the blank starts at its home, cell 4; once sorted, the cells hold
		// -1 and every tile except 4.
		assertEquals(-1, current[4]);
		Arrays.sort(current);
		for (int i = 1; i < 30; i++)
			assertEquals(i < 5 ? i - 1 : i, current[i]);
		// Both a real second and a second of looper time pass, so the clock has at least 1 to
		// show.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView time = a.findViewById(R.id.mtime);
		assertTrue(Integer.parseInt(time.getText().toString()) >= 1);
		// Solvable: with the blank at home, the tiles in reading order have an even count of inversions.
		for (int game = 0; game < 20; game++) {
			// The blank's -1 is never greater than a tile and is skipped as the later element, so
			// it adds no inversions.
			current = (int[]) get(g, "current");
			int inversions = 0;
			for (int i = 0; i < current.length; i++)
				for (int j = i + 1; j < current.length; j++)
					if (current[j] >= 0 && current[i] > current[j])
						inversions++;
			assertEquals(0, inversions % 2);
			// Each round goes back to the picture list and starts a fresh shuffle of the same
			// level.
			back(a);
			g = play(a, 0, 100, 100);
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeSwapsTheGrids() throws Exception {
		MainActivity a = start();
		click(a, R.id.easy);
		assertEquals(5, get(top(a), "countX"));
		touch(frame(a), 10, 10);
		GameView g = (GameView) frame(a).getChildAt(0);
		// In landscape the easy board is 4 by 3, while the portrait tests use 3 columns.
		assertEquals(4, get(g, "countX"));
		assertEquals(3, get(g, "countY"));
	}

	@Test
	public void onlyATileBesideTheBlankMoves() throws Exception {
		GameView g = play(start(), R.id.easy, 10, 10);
		// With 3 columns and the blank at cell 3, cells 2 and 5 are not beside it and cell 3 is
		// the blank itself, so none of these touches counts as a step.
		arrange(g, 3);
		touchCell(g, 2);
		touchCell(g, 5);
		touchCell(g, 3);
		assertEquals(0, g.getStep());
		touchCell(g, 4);
		assertEquals(1, g.getStep());
		assertEquals(4, get(g, "blank"));
		touchCell(g, 1);
		assertEquals(2, g.getStep());
		assertEquals(-1, ((int[]) get(g, "current"))[1]);
		// A touch past the last column, or below the last row, counts as that column's or row's cell.
		int w = (Integer) get(g, "bmpW"), h = (Integer) get(g, "bmpH");
		arrange(g, 9);
		// x falls in column 3, which is taken as column 2, giving cell 11, which is not beside the
		// blank at 9.
		touch((View) g.getParent(), 3 * w + 1, 3 * h + h / 2);
		assertEquals(9, get(g, "blank"));
		touchCell(g, 10);
		// Past column 2 and below row 3, this counts as cell 11, beside the blank now at 10.
		touch((View) g.getParent(), 3 * w + 1, 4 * h + 1);
		assertEquals(11, get(g, "blank"));
	}

	@Test
	public void solvingStopsTheClockAndKeepsOnlyABetterScore() throws Exception {
		MainActivity a = start();
		GameView g = play(a, R.id.easy, 10, 10);
		// Tile 1 sits at home with the blank at cell 1, so touching cell 2 solves the board on
		// step 100.
		arrange(g, 1);
		set(g, "step", 99);
		set(g, "time", 60);
		touchCell(g, 2);
		assertFalse(g.isPlaying());
		assertEquals("Steps: 100", ((TextView) a.findViewById(R.id.step)).getText());
		assertEquals("Score: 99", ((TextView) a.findViewById(R.id.score)).getText());
		assertEquals(99, PreferenceManager.getDefaultSharedPreferences(a).getInt("0", 0));

		back(a);
		g = play(a, 0, 10, 10);
		arrange(g, 1);
		touchCell(g, 2);
		// A one-step solve gives 100, which replaces 99; the later 100-step solve does not replace
		// it.
		assertEquals(100, PreferenceManager.getDefaultSharedPreferences(a).getInt("0", 0));
		back(a);
		g = play(a, 0, 10, 10);
		arrange(g, 1);
		set(g, "step", 99);
		touchCell(g, 2);
		assertEquals(100, PreferenceManager.getDefaultSharedPreferences(a).getInt("0", 0));
	}

	@Test
	public void scoresShowEachLevelsBest() throws Exception {
		MainActivity a = start();
		// Key "2" is read as the hard level's best; the easy key, "0", is unset and shows 0.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("2", 42).commit();
		click(a, R.id.easy);
		menu(a, 3);
		assertEquals("Easy: 0", ((TextView) a.findViewById(R.id.s_easy)).getText());
		assertEquals("Hard: 42", ((TextView) a.findViewById(R.id.s_hard)).getText());
	}

	@Test
	public void helpShowsTheSolvedTilesOverTheBoard() throws Exception {
		MainActivity a = start();
		GameView g = play(a, R.id.normal, 10, 10);
		menu(a, 4);
		Object help = top(a);
		assertTrue(help instanceof PicsView);
		Object[] tiles = (Object[]) get(help, "bitmaps");
		// The help view holds the very tile bitmaps of the game, in the same order.
		for (int i = 0; i < tiles.length; i++)
			assertSame(g.getImages().get(i).bitmap, tiles[i]);
		back(a);
		assertFalse(top(a) instanceof PicsView);
		arrange(g, 2);
		touchCell(g, 1);
		assertEquals(1, g.getStep());
	}

	@Test
	public void pauseStopsTheGameAndItsClockUntilResume() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		MainActivity a = start(c);
		GameView g = play(a, R.id.easy, 10, 10);
		// Pausing stops the clock, so a real 1.1-second sleep leaves the time unchanged.
		c.pause();
		assertFalse(g.isPlaying());
		int time = g.getTime();
		Thread.sleep(1100);
		assertEquals(time, g.getTime());
		c.resume();
		assertTrue(g.isPlaying());
		Thread.sleep(1100);
		assertTrue(g.getTime() > time);

		back(a);
		// Once the game has been left, pause and resume do not start it again.
		c.pause().resume();
		assertFalse(g.isPlaying());
	}
}
