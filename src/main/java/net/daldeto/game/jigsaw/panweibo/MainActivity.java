/*
 * Runs a picture jigsaw game as one activity whose screens are views stacked in a single
 * FrameLayout. At startup a loading screen shows while a background thread decodes the twenty
 * pictures and then posts to the handler to show the difficulty menu. Picking a difficulty shows
 * the picture grid, and lifting a finger on it starts a GameView of the chosen image cut into the
 * level's grid. Most screen changes are posted to the handler H, so they run on the main thread in
 * queued order. The fields state and lastState decide which menu items appear and what Back does,
 * and a one-second MSG_TIME loop refreshes the clock; best scores are kept per level in the
 * default SharedPreferences.
 */
package net.daldeto.game.jigsaw.panweibo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.util.List;
import java.util.Locale;

/**
 * Serves as the touch listener for the picture grid and the click listener for the level buttons
 * and the ad's close button.
 */
public class MainActivity extends Activity implements OnTouchListener,
		OnClickListener {

	private static final String TAG = "Jigsaw";

	/**
	 * level indexes LEVELS and, written as a string, is the preference key for that level's best
	 * score.
	 */
	private static final int LEVEL_EASY = 0;
	private static final int LEVEL_NORMAL = 1;
	private static final int LEVEL_HARD = 2;
	private static final int LEVEL_EXPERT = 3;

	/**
	 * state picks the options menu in onPrepareOptionsMenu and the Back action in onKeyDown;
	 * STATE_PICS is also the value while the pictures are still loading.
	 */
	private static final int STATE_PICS = 0;
	private static final int STATE_PLAY = 1;
	private static final int STATE_SCORE = 2;
	private static final int STATE_HELP = 3;
	private static final int STATE_SUCCESS = 4;
	private static final int STATE_MENU = 5;

	/**
	 * Message codes for H: menu items, clicks and the loader thread post these rather than
	 * switching screens themselves.
	 */
	private static final int MSG_PICS = 0;
	private static final int MSG_PLAY = 1;
	private static final int MSG_AD = 2;
	private static final int MSG_LEVEL = 3;
	private static final int MSG_TIME = 4;
	private static final int MSG_HELP = 5;
	private static final int MSG_SCORE = 6;

	private static final int MENU_PICS = 1;
	private static final int MENU_SCORE = 3;
	private static final int MENU_HELP = 4;
	private static final int MENU_LEVEL = 0;

	/**
	 * A position in this array is the cell index that PicsView.select() returns, so this order is
	 * the order of the chooser grid.
	 */
	private static final int[] IMAGES = { R.drawable.pic_1, R.drawable.pic_2,
			R.drawable.pic_3, R.drawable.pic_4, R.drawable.pic_5,
			R.drawable.pic_6, R.drawable.pic_7, R.drawable.pic_8,R.drawable.pic_9, R.drawable.pic_10,R.drawable.pic_11, R.drawable.pic_12,R.drawable.pic_13, R.drawable.pic_14,R.drawable.pic_15, R.drawable.pic_16,R.drawable.pic_17, R.drawable.pic_18,R.drawable.pic_19, R.drawable.pic_20};

	/**
	 * sucess() subtracts time×step per piece from SCORE and divides by SCALE, so a score is never
	 * above 100.
	 */
	private static final int SCORE = 100*1000;
	private static final int SCALE = 1000;

	/**
	 * Pieces across and down for each level, indexed by level: 12, 20, 24 and 30 pieces.
	 */
	private static final int[][] LEVELS = { { 3, 4 }, { 4, 5 }, { 4, 6 },
			{ 5, 6 } };


	/**
	 * X2 by Y2 lays out the picture chooser: 4×5 gives 20 cells, one for each entry of IMAGES.
	 */
	private static final int X1 = 3;
	private static final int X2 = 4;
	private static final int X3 = 4;
	private static final int X4 = 5;
	private static final int Y1 = 4;
	private static final int Y2 = 5;
	private static final int Y3 = 6;
	private static final int Y4 = 6;

	/**
	 * Milliseconds the closed ad stays hidden before MSG_AD shows it again, here 30 seconds.
	 */
	private static final int DELLAY = 30000;

	/**
	 * PicLoader fills this on its own thread, and PicsView reads it only after MSG_LEVEL has run.
	 */
	private Bitmap[] bitmaps = new Bitmap[IMAGES.length];
	private FrameLayout mFrame;
	private LayoutInflater mInflater;
	private PicsView picsView;
	private int level = LEVEL_EASY;
	private int state = STATE_PICS;
	private int currentProgress = 0;

	private LinearLayout scoresView;
	private LinearLayout indexView;
	private LinearLayout levelView;
	private LinearLayout successView;
	private LinearLayout timeView;
	private ProgressBar progress;
	private TextView tLoading;
	private ImageButton btEasy, btNormal, btHard, btExpert;

	private TextView tScore, tTime, tStep, mTime;
	private TextView sEasy, sNormal, sHard, sExpert;

	private SharedPreferences sp;

	/**
	 * Only one earlier state is remembered, so Back can lift only the topmost overlay.
	 */
	private int lastState;

	private H mH = new H();

	private GameView gameView;
	private Bitmap bitmap;

	private int levelLayout = R.layout.level_cn;

	public static final String KEY_AD = "ad";
	private boolean showAd = false;
	private FrameLayout adView;
	private ImageButton btClose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		config(getResources().getConfiguration());
		setViews();
	}

	/**
	 * Uses the Chinese level layout only for zh_CN. It locks the requested orientation to the one
	 * in effect at creation, so turning the device does not change the layout.
	 */
	private void config(Configuration config) {
		try {
			if (!config.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
				levelLayout = R.layout.level;
			}
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setViews() {
		mFrame = new FrameLayout(this);
		mInflater = LayoutInflater.from(this);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		index();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Restarts a paused game and its clock. onPause drops gameView when it is not playing, so
		// this branch only resumes a game that onPause paused.
		if (gameView != null && !gameView.isPlaying()) {
			gameView.playing();
			updateTime();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (gameView != null) {
			if (gameView.isPlaying()) {
				gameView.pause();
				mH.removeMessages(MSG_TIME);
			} else {
				// A game that is not running is dropped here so the next onResume does not restart
				// it.
				gameView = null;
			}
		}

	}

	public boolean isPlaying() {
		return state == STATE_PLAY;
	}

	/**
	 * Called once from setViews, and the null check keeps a second PicLoader from starting.
	 */
	private void index() {
		if (indexView == null) {
			indexView = (LinearLayout) mInflater.inflate(R.layout.index, null);
			progress = (ProgressBar) indexView.findViewById(R.id.progress);
			tLoading = (TextView) indexView.findViewById(R.id.loading);

			mFrame.addView(indexView);
			setContentView(mFrame);
			new PicLoader().start();
		}
	}

	/**
	 * Lays the level menu over whatever the frame holds instead of replacing it, so Back can
	 * remove it with removeViewAt and return to lastState.
	 */
	private void level() {
		if (levelView == null) {
			levelView = (LinearLayout) mInflater.inflate(levelLayout, null);
			btEasy = (ImageButton) levelView.findViewById(R.id.easy);
			btEasy.setOnClickListener(this);
			btNormal = (ImageButton) levelView.findViewById(R.id.normal);
			btNormal.setOnClickListener(this);
			btHard = (ImageButton) levelView.findViewById(R.id.hard);
			btHard.setOnClickListener(this);
			btExpert = (ImageButton) levelView.findViewById(R.id.expert);
			btExpert.setOnClickListener(this);
		}
		// On the first call the loading bar and text are still in the frame under the menu, so
		// they are hidden.
		progress.setVisibility(View.GONE);
		tLoading.setVisibility(View.GONE);
		lastState = state;
		state = STATE_MENU;
		mFrame.addView(levelView);
		setContentView(mFrame);
	}

	/**
	 * Replaces everything in the frame with a new chooser grid. A running game is paused and its
	 * clock stopped first; gameView is kept so onPause and onResume can still act on it.
	 */
	private void pics() {
		if (gameView != null && gameView.isPlaying()) {
			gameView.pause();
			mH.removeMessages(MSG_TIME);
		}
		state = STATE_PICS;
		picsView = new PicsView(this, X2,Y2,bitmaps);
		picsView.setOnTouchListener(this);
		mFrame.removeAllViews();
		mFrame.addView(picsView);
		setContentView(mFrame);
		showAd();
	}

	private void play() {
		// select() stays -1 until the grid has been touched, so no game starts without a chosen
		// cell.
		if (picsView.select() >= 0) {
			state = STATE_PLAY;
			bitmap = BitmapFactory.decodeResource(getResources(),
					IMAGES[picsView.select()]);
			// The piece grid comes from the current level, and showTime then adds the clock
			// overlay, which also starts the MSG_TIME loop.
			gameView = new GameView(this, LEVELS[level][0], LEVELS[level][1],
					bitmap);
			gameView.setActivity(this);
			mFrame.removeAllViews();
			setContentView(mFrame);
			mFrame.addView(gameView);
			showAd();
			showTime();

		}
	}

	/**
	 * Public, and it reads gameView's time and step, so it must only be called while a game
	 * exists.
	 */
	public void sucess() {
		if (successView == null) {
			successView = (LinearLayout) mInflater.inflate(R.layout.sucess,
					null);
			tTime = (TextView) successView.findViewById(R.id.time);
			tStep = (TextView) successView.findViewById(R.id.step);
			tScore = (TextView) successView.findViewById(R.id.score);
		}
		state = STATE_SUCCESS;
		String _time = getResources().getString(R.string.time);
		String _step = getResources().getString(R.string.step);
		String _score = getResources().getString(R.string.score);
		_time = String.format(_time, gameView.getTime());
		_step = String.format(_step, gameView.getStep());
		// Example: level 0 has 3×4 = 12 pieces; time 60 and 120 steps give 7200/12 = 600, then
		// (100000 − 600)/1000 = 99 after integer division. The value drops below zero once
		// time×step per piece passes 100000.
		int scores = (SCORE - (gameView.getTime() * gameView.getStep() / (LEVELS[level][0] * LEVELS[level][1])))/SCALE;
		_score = String.format(_score, scores);
		saveScore(scores);
		tTime.setText(_time);
		tStep.setText(_step);
		tScore.setText(_score);
		// The clock loop stops before the clock view is removed, and the success panel goes on top
		// of the finished game.
		mH.removeMessages(MSG_TIME);
		mFrame.removeView(timeView);
		mFrame.addView(successView);
	}

	/**
	 * Keeps only the best score for each level, keyed by the level number. With 0 as the default,
	 * a score of 0 or less is never stored.
	 */
	private void saveScore(int score) {
		if (score > sp.getInt(String.valueOf(level), 0)) {
			sp.edit().putInt(String.valueOf(level), score).commit();
		}
	}

	/**
	 * Reads the ad flag afresh on each call. Both callers empty the frame first, since the one
	 * adView is added again every time and a view cannot have two parents.
	 */
	private void showAd() {
		showAd = sp.getBoolean(KEY_AD, false);
		if (showAd) {
			if (adView == null) {
				adView = (FrameLayout) mInflater.inflate(R.layout.adview, null);
				btClose = (ImageButton) adView.findViewById(R.id.close);
				btClose.setOnClickListener(this);
			}
			mFrame.addView(adView);
		}
	}

	/**
	 * Adds the clock over the game and makes the first updateTime call, which then reposts itself.
	 */
	private void showTime() {
		if (timeView == null) {
			timeView = (LinearLayout) mInflater.inflate(R.layout.time, null);
			mTime = (TextView) timeView.findViewById(R.id.mtime);
		}
		mFrame.addView(timeView);
		updateTime();
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so its
	 * messages run on the main looper. This is how PicLoader's thread hands off to level().
	 */
	class H extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PICS:
				pics();
				break;
			case MSG_PLAY:
				play();
				break;
			case MSG_AD:
				// Only un-hides the ad that onClick closed; adView exists whenever its close
				// button could have been pressed.
				if (adView.getVisibility() == View.GONE)
					adView.setVisibility(View.VISIBLE);
				break;
			case MSG_LEVEL:
				level();
				break;
			case MSG_TIME:
				updateTime();
				break;
			case MSG_HELP:
				help();
				break;
			case MSG_SCORE:
				score();
				break;
			}
		}
	}

	/**
	 * Each of the 20 images adds 5 to the progress, reaching 100 at the end, and the 50 ms sleep
	 * spaces the steps. An exception ends the loop before MSG_LEVEL is sent, so the level menu is
	 * then never posted.
	 */
	private class PicLoader extends Thread {
		@Override
		public void run() {
			try {
				for (int i = 0; i < bitmaps.length; i++) {
					bitmaps[i] = BitmapFactory.decodeResource(getResources(),
							IMAGES[i]);
					currentProgress += 5;
					progress.setProgress(currentProgress);
					sleep(50);
				}
				mH.sendEmptyMessage(MSG_LEVEL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void score() {
		if (scoresView == null) {
			scoresView = (LinearLayout) mInflater
					.inflate(R.layout.scores, null);
			sEasy = (TextView) scoresView.findViewById(R.id.s_easy);
			sNormal = (TextView) scoresView.findViewById(R.id.s_normal);
			sHard = (TextView) scoresView.findViewById(R.id.s_hard);
			sExpert = (TextView) scoresView.findViewById(R.id.s_expert);
		}
		// Removing the success panel first leaves a single overlay on top for Back to remove.
		if (state == STATE_SUCCESS)
			mFrame.removeView(successView);
		lastState = state;
		state = STATE_SCORE;
		mFrame.addView(scoresView);
		// Uses the same keys as saveScore: the level number as a string, or 0 if nothing is saved.
		int easy = sp.getInt(String.valueOf(LEVEL_EASY), 0);
		int normal = sp.getInt(String.valueOf(LEVEL_NORMAL), 0);
		int hard = sp.getInt(String.valueOf(LEVEL_HARD), 0);
		int expert = sp.getInt(String.valueOf(LEVEL_EXPERT), 0);
		String tEasy = getString(R.string.score_easy);
		String tNormal = getString(R.string.score_normal);
		String tHard = getString(R.string.score_hard);
		String tExpert = getString(R.string.score_expert);
		tEasy = String.format(tEasy, easy);
		tNormal = String.format(tNormal, normal);
		tHard = String.format(tHard, hard);
		tExpert = String.format(tExpert, expert);
		sEasy.setText(tEasy);
		sNormal.setText(tNormal);
		sHard.setText(tHard);
		sExpert.setText(tExpert);
	}

	/**
	 * Lays out the current pieces, in the order getImages lists them, as a grid of the level's
	 * size over the game. It needs a live gameView, and the menu offers help only in STATE_PLAY.
	 */
	private void help() {
		lastState = state;
		state = STATE_HELP;
		List<GameView.Image> images = gameView.getImages();
		Bitmap[] bmps = new Bitmap[images.size()];
		int n = 0;
		for (GameView.Image image : images) {
			bmps[n] = image.bitmap;
			n++;
		}
		PicsView picsView = new PicsView(this, LEVELS[level][0], LEVELS[level][1], bmps);
		mFrame.addView(picsView);
	}

	/**
	 * Reposts itself every second; onPause, pics() and sucess() remove MSG_TIME to stop the loop.
	 */
	private void updateTime() {
		Log.i(TAG, "time=" + gameView.getTime());
		mTime.setText(String.valueOf(gameView.getTime()));
		mH.sendEmptyMessageDelayed(MSG_TIME, 1 * 1000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from state each time it opens, so the old items are cleared first.
		menu.clear();
		super.onPrepareOptionsMenu(menu);
		switch (state) {
		case STATE_PICS:
			// state is STATE_PICS while the pictures load too; PicLoader brings up the level menu.
			if (picsView == null)
				break;
			menu.add(0, MENU_LEVEL, 0, R.string.menu_level).setIcon(
					R.drawable.level);
			menu.add(0, MENU_SCORE, 0, R.string.menu_score).setIcon(
					R.drawable.score);
			break;
		case STATE_PLAY:
			menu.add(0, MENU_LEVEL, 0, R.string.menu_level).setIcon(
					R.drawable.level);
			menu.add(0, MENU_PICS, 0, R.string.menu_pics).setIcon(
					R.drawable.pics);
			menu.add(0, MENU_SCORE, 0, R.string.menu_score).setIcon(
					R.drawable.score);
			menu.add(0, MENU_HELP, 0, R.string.menu_help).setIcon(
					R.drawable.help);
			break;
		case STATE_SCORE:
		case STATE_HELP:
		case STATE_SUCCESS:
		case STATE_MENU:
			menu.add(0, MENU_PICS, 0, R.string.menu_pics).setIcon(
					R.drawable.pics);
			break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_LEVEL:
			mH.sendEmptyMessage(MSG_LEVEL);
			break;
		case MENU_PICS:
			mH.sendEmptyMessage(MSG_PICS);
			break;
		case MENU_HELP:
			mH.sendEmptyMessage(MSG_HELP);
			break;
		case MENU_SCORE:
			mH.sendEmptyMessage(MSG_SCORE);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// Posting matters here: the listener runs before PicsView.onTouchEvent records the
			// cell, and the queued MSG_PLAY runs only after that.
			if (v instanceof PicsView)
				mH.sendEmptyMessage(MSG_PLAY);
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			adView.setVisibility(View.GONE);
			// Hides the ad and schedules MSG_AD to show it again after DELLAY milliseconds.
			mH.sendEmptyMessageDelayed(MSG_AD, DELLAY);
			break;
		// The level buttons only store the level; the grid size takes effect when play() builds
		// the next game.
		case R.id.easy:
			level = LEVEL_EASY;
			mH.sendEmptyMessage(MSG_PICS);
			break;
		case R.id.normal:
			level = LEVEL_NORMAL;
			mH.sendEmptyMessage(MSG_PICS);
			break;
		case R.id.hard:
			level = LEVEL_HARD;
			mH.sendEmptyMessage(MSG_PICS);
			break;
		case R.id.expert:
			level = LEVEL_EXPERT;
			mH.sendEmptyMessage(MSG_PICS);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// lastState is STATE_PICS when the menu was opened from startup loading or from the
			// picture grid, so Back there ends the process.
			if (state == STATE_MENU && lastState == STATE_PICS)
				System.exit(0);
			switch (state) {
			case STATE_HELP:
			case STATE_SCORE:
			case STATE_MENU:
				// These states are overlays added last, so removing the top child shows the screen
				// underneath again.
				mFrame.removeViewAt(mFrame.getChildCount() - 1);
				state = lastState;
				return true;
			case STATE_SUCCESS:
			case STATE_PLAY:
				mH.sendEmptyMessage(MSG_PICS);
				return true;
			case STATE_PICS:
				// While loading, picsView is still null and Back is consumed without any action.
				if (picsView != null)
					mH.sendEmptyMessage(MSG_LEVEL);
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
