/*
 * Runs a sliding-tile puzzle in a custom view. The constructor sizes the grid from the view or the
 * screen, cuts the bitmap into tiles and shuffles them into a solvable order. A TimeCounter thread
 * counts ticks while the state is playing. current maps each grid position to the id of the tile
 * shown there, with -1 at the blank. A touch on a tile beside the blank slides it in, adds to step
 * and redraws. When every tile is back at its own index, the timer stops and MainActivity.sucess
 * is called.
 */
package net.daldeto.game.jigsaw.panweibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameView extends View {
	private static final String TAG = "GameView";
	// 暂停
	private static final int STATE_PAUSE = 0;
	// 游戏中
	private static final int STATE_PLAYING = 1;

	// 子活动，用来作为游戏胜利后的回调
	private MainActivity mActivity;

	// 宽度，高度
	private int width;
	private int height;

	// 原始图片
	private Bitmap source;

	// 宫格数X
	private int countX;
	// 宫格数Y
	private int countY;

	// 当前
	private int[] current;

	// 空格的ID
	private int blank;

	// 宫格宽度
	private int bmpW;
	private int bmpH;

	// 宫格间距
	private int padding = 1;

	private List<Image> images = new ArrayList<Image>();

	private Paint paint = new Paint();

	// 根据时间生成随机数
	private Random random = new Random();

	// 是否成功,默认不是
	private boolean sucess = false;

	/**
	 * Tick length in milliseconds; time counts ticks.
	 */
	private long sleep = 1000;

	private int time = 0;
	private int step = 0;
	private int state = STATE_PLAYING;

	private TimeCounter timeCounter = new TimeCounter();

	public GameView(Context context, int countX, int countY, Bitmap bitmap) {
		this(context, null);
		width = getWidth(context);
		height = getHeight(context);
		source = bitmap;

		// In landscape the two counts swap. For example, countX=3 and countY=4 on a 1280x720 view
		// give 4 columns and 3 rows.
		this.countX = width > height ? countY : countX;
		this.countY = width > height ? countX : countY;

		Log.i(TAG, "countX=" + this.countX + " countY=" + this.countY);

		current = new int[this.countX * this.countY];
		// The cell size leaves countX+1 one-pixel gaps. For example, a width of 720 with 3 columns
		// gives (720-4)/3 = 238.
		bmpW = (width - (this.countX + 1) * padding) / this.countX;
		bmpH = (height - (this.countY + 1) * padding) / this.countY;
		Log.i(TAG, "bmpW=" + bmpW + " bmpH=" + bmpH);
		initBitmaps();

		// 这里启动子线程，游戏一在开始就启动计时器
		timeCounter.start();
	}

	public GameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setActivity(MainActivity activity) {
		this.mActivity = activity;
	}

	/**
	 * 分宫画
	 */
	private void initBitmaps() {
		// The blank starts at the top-right cell. That cell's tile stays out of the shuffle and is
		// drawn only after a win.
		blank = countX - 1;
		List<Image> randoms = new ArrayList<Image>();
		source = ImageUtil.zoomBitmap(source, width, height);
		for (int j = 0; j < countY; j++) {
			for (int i = 0; i < countX; i++) {
				int top = bmpH * j + padding;
				int left = bmpW * i + padding;
				Bitmap bitmap = Bitmap.createBitmap(source, left, top, bmpW,
						bmpH);

				Image image = new Image();
				image.id = countX * j + i;
				image.bitmap = bitmap;
				images.add(image);
				if (blank != countX * j + i) {
					randoms.add(image);
				}
			}
		}

		current[blank] = -1;
		int n = 0;
		// Fills the positions left to right with randomly drawn tiles. n advances on every pass,
		// so the blank position is skipped and every other position gets exactly one tile.
		while (randoms.size() > 0) {
			int i = random.nextInt(randoms.size());
			if (n != blank) {
				current[n] = randoms.get(i).id;
				randoms.remove(i);
			}
			n++;
		}
		// 空格在原位时，只有偶排列可解：逆序数为奇数则交换前两块
		int inversions = 0;
		// The -1 entry never adds an inversion: it is skipped as the later element and is never
		// greater than a later tile.
		for (int i = 0; i < current.length; i++)
			for (int j = i + 1; j < current.length; j++)
				if (current[j] >= 0 && current[i] > current[j])
					inversions++;
		if (inversions % 2 == 1) {
			int first = current[0];
			current[0] = current[1];
			current[1] = first;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGrids(canvas);
	}

	/**
	 * 获取canvas宽度
	 */
	private int getWidth(Context cx) {
		DisplayMetrics dm = cx.getApplicationContext().getResources()
				.getDisplayMetrics();
		// Before layout the view reports 0, so the screen size is used during construction.
		return getWidth() != 0 ? getWidth() : dm.widthPixels;
	}

	/**
	 * 获取canvas高度
	 */
	private int getHeight(Context cx) {
		DisplayMetrics dm = cx.getApplicationContext().getResources()
				.getDisplayMetrics();
		return getHeight() != 0 ? getHeight() : dm.heightPixels;
	}

	/**
	 * 绘制宫格
	 */
	private void drawGrids(Canvas canvas) {
		int n = 0;
		for (int j = 0; j < countY; j++) {
			for (int i = 0; i < countX; i++) {
				int top = bmpH * j + padding;
				int left = bmpW * i + padding;
				int bottom = bmpH + top - padding;
				int right = bmpW + left - padding;

				Rect rect = new Rect(left, top, right, bottom);

				// Once solved, the tiles are drawn in their original order, including the one cut
				// from the blank cell.
				if (sucess) {
					canvas.drawBitmap(images.get(n).bitmap, null, rect, paint);
				} else {
					if (current[n] >= 0) {
						canvas.drawBitmap(
								images.get(current[n]).bitmap,
								null, rect, paint);
					} else {
						paint.setColor(Color.GREEN);
						canvas.save();
						String text = String.valueOf(step);
						paint.setTextSize(20);
						float tX = rect.left
								+ (bmpW - paint.measureText(text)) / 2;
						float tY = rect.bottom
								- (bmpH - paint.measureText(text)) / 2;
						canvas.drawText(text, tX, tY, paint);
					}
				}
				n++;
			}
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		state = STATE_PAUSE;
		// Interrupting makes sleep throw, which ends the thread. playing therefore has to start a
		// new one.
		if (timeCounter.isAlive()) {
			timeCounter.interrupt();
		}
	}

	public void playing() {
		state = STATE_PLAYING;
		if (!timeCounter.isAlive()) {
			timeCounter = new TimeCounter();
			timeCounter.start();
		}
	}

	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	public int getTime() {
		return time;
	}

	public int getStep() {
		return step;
	}

	public List<Image> getImages() {
		return images;
	}

	/**
	 * Adds one to time per tick while the state is playing, and idles while paused.
	 */
	class TimeCounter extends Thread {

		@Override
		public void run() {
			try {
				while (true) {
					if (state == STATE_PLAYING) {
						time++;
					}
					sleep(GameView.this.sleep);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Only presses count. They are ignored after a win or while the activity reports it is not
		// playing, so setActivity must be called before touches arrive.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !sucess
				&& mActivity.isPlaying()) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			int n = getRectIndex(x, y);
			if (n >= 0) {
				if (checkMove(n)) {
					doMove(n);
					// 如果游戏处理暂停中，在移动后启动计时器
					if (state == STATE_PAUSE) {
						playing();
					}
				}
			}

			// Checked on every press, whether or not a tile moved.
			if (checkSucess()) {
				// 游戏胜利后停止计时器
				pause();
				sucess = true;
				invalidate();
				mActivity.sucess();
			}
		}
		return true;
	}

	/**
	 * 获取手指点击时的宫格index
	 */
	private int getRectIndex(int x, int y) {
		// Integer division finds the cell. With bmpW 238 and 3 columns, x=719 gives 3, which is
		// clamped to column 2. A touch on the blank returns -1.
		int cX = x / bmpW;
		int cY = y / bmpH;
		// 最后一列右侧、最后一行下方的余边属于最后一格
		if (cX >= countX)
			cX = countX - 1;
		if (cY >= countY)
			cY = countY - 1;
		int n = countX * cY + cX;
		if (n == blank) {
			n = -1;
		}
		return n;
	}

	/**
	 * 检查是否可移动
	 */
	private boolean checkMove(int n) {
		// 左右移动
		if (Math.abs(blank - n) == 1 && blank / countX == n / countX) {
			// Both cells must share a row, so in a 3-wide grid indices 2 and 3 are not neighbours
			// even though they differ by one.
			return true;
		}

		// 上下移动
		if (Math.abs((blank - n) / countX) == 1 && Math.abs((blank - n) % countX) == 0) {
			// Reached only when n is exactly countX away from the blank, that is, directly above
			// or below it.
			return true;
		}

		return false;
	}

	/**
	 * 如果可以移动，交换宫格内容
	 */
	private void doMove(int n) {
		// The tile takes the blank's cell and its old cell becomes the new blank; step counts
		// moves, not touches.
		current[blank] = current[n];
		current[n] = -1;
		blank = n;
		step++;
		invalidate();
	}

	/**
	 * 检查是否完成
	 */
	private boolean checkSucess() {
		boolean inPlace = true;
		int n = 0;
		for (int i : current) {
			// The blank's position is skipped. Tile countX-1 never appears in current, so every
			// other index can match only when the blank is back at the top-right cell.
			if (n != blank && i != n) {
				inPlace = false;
				break;
			}
			n++;
		}
		return inPlace;
	}

	class Image {
		// id
		public int id;
		// 相应的Bitmap
		public Bitmap bitmap;
	}

}
