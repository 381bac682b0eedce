/*
 * Scrolls rows of picture-and-text sprites from the right edge to the left across a number of
 * horizontal lanes (rom). init(Context, ...) starts a Logic thread that waits for the view to have
 * a size, lays out the lanes with setRom, then every 1000/frames ms calls logic() to copy the next
 * source sprite into each free lane and move every sprite left, and messages the Handler so
 * invalidate runs on the view's thread. logic() and onDraw() are synchronized on the view, so
 * drawing never sees a half-updated lane. setPause skips ticks without ending the thread; stop()
 * ends the loop and blocks further drawing.
 */
package com.altavel.adsdk.video.flyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class FlyView extends View {

	private Paint paint;
	private Paint paint_item_bg;
	/**
	 * Palette; each new sprite takes one colour at random.
	 */
	private int[] text_color = { 0xffffffff };
	/**
	 * Lane speeds are picked from min_speed up to this, in pixels moved per tick.
	 */
	private float max_speed;
	private float min_speed;
	/**
	 * One speed per lane, chosen in setRom and given to every sprite in that lane.
	 */
	private float[] speed;
	private int update_time;
	private int max_text_size;
	private int min_text_size;
	private int rom;
	/**
	 * Text baseline y of each lane.
	 */
	private int[] rom_y;
	/**
	 * True when a lane may take its next sprite on the coming tick.
	 */
	private boolean[] is_add;
	private int frames;
	/**
	 * Sprites now moving, one inner list per lane in spawn order, so index 0 is the leftmost.
	 */
	private ArrayList<ArrayList<TextSprite>> list_fly;
	private ArrayList<TextSprite> list;
	/**
	 * Index in list of the next sprite to copy, wrapping to 0 at the end.
	 */
	private int which_text = 0;
	/**
	 * Gap added to each text width, so it sets the distance between sprites in a lane.
	 */
	private int spacing;

	/**
	 * Distance from a sprite's x to its text, leaving room for the picture.
	 */
	private int text_left;

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public int[] getText_color() {
		return text_color;
	}

	public void setText_color(int[] text_color) {
		this.text_color = text_color;
	}

	public FlyView(Context context) {
		super(context);
	}

	public FlyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts flying the words of list; a word without a picture gets a blank one.
	 */
	public void init(Context act, ArrayList<TextSprite> list, int frames, int rom) {
		this.list = list;
		if (def_bitmap == null) {
			// A blank 1x1 picture, made once and scaled below, stands in for sprites whose bitmap
			// is missing or recycled.
			def_bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		setBackgroundColor(0x00000000);
		this.frames = frames;
		// frames of 0 throws ArithmeticException here, since setFrames divides by it.
		setFrames(frames);
		this.rom = rom;
		min_speed = 1.3f;
		max_speed = 2.5f;
		// Both sizes are 18 dp, so every sprite gets 18 dp text unless the setters change them.
		max_text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, act.getResources()
				.getDisplayMetrics());
		min_text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, act.getResources()
				.getDisplayMetrics());
		bitmap_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, act.getResources()
				.getDisplayMetrics());
		bitmap_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, act.getResources()
				.getDisplayMetrics());
		text_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, act.getResources()
				.getDisplayMetrics());
		list_fly = new ArrayList<ArrayList<TextSprite>>();
		def_bitmap = Bitmap.createScaledBitmap(def_bitmap, bitmap_size, bitmap_size, true);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, act.getResources()
				.getDisplayMetrics());
		paint_item_bg = new Paint();
		paint_item_bg.setColor(0x80000000);
		paint_item_bg.setAntiAlias(true);
		// Set before the thread starts, otherwise its loop would exit at once.
		end = true;
		new Logic().start();
	}

	private void init() {
		if (list_fly != null) {
			for (int i = 0; i < list_fly.size(); i++) {
				// With i-- after each removal, index 0 is removed until empty; size 3 takes three
				// removals.
				list_fly.remove(i);
				i--;
			}
		}
	}

	class Logic extends Thread {

		@Override
		public void run() {
			// Polls every 200 ms until layout gives a width; height is read too so setRom can
			// split it.
			while (width == 0) {
				width = getWidth();
				height = getHeight();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			setRom(rom);
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			while (end) {
				if (!is_pause) {
					logic();
					handler.sendEmptyMessage(0);
				}
				try {
					Thread.sleep(update_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public float getMax_text_size() {
		return max_text_size;
	}

	public void setMax_text_size(int max_text_size) {
		this.max_text_size = max_text_size;
	}

	public float getMin_text_size() {
		return min_text_size;
	}

	public void setMin_text_size(int min_text_size) {
		this.min_text_size = min_text_size;
	}

	public float getMax_speed() {
		return max_speed;
	}

	/**
	 * Calls setRom, so every flying sprite is cleared and lane speeds are re-picked.
	 */
	public void setMax_speed(float max_speed) {
		this.max_speed = max_speed;
		setRom(rom);
	}

	public float getMin_speed() {
		return min_speed;
	}

	public void setMin_speed(float min_speed) {
		this.min_speed = min_speed;
		setRom(rom);
	}

	public int getFrames() {
		return frames;
	}

	public void setFrames(int frames) {
		this.frames = frames;
		// Integer division: 30 frames gives 33 ms; more than 1000 frames gives 0, so no pause
		// between ticks.
		update_time = 1000 / frames;
	}

	public int getRom() {
		return rom;
	}

	/**
	 * Clears flying sprites, splits height into rom equal bands with a baseline at 0.7 of each
	 * band, gives each lane a random speed and marks it free. Example: height 600, rom 3 gives
	 * bands of 200 and baselines 140, 340, 540.
	 */
	public void setRom(int rom) {
		init();
		this.rom = rom;
		rom_y = new int[rom];
		speed = new float[rom];
		is_add = new boolean[rom];
		int which_rom = (int) (height * 1.0f / rom);
		for (int i = 0; i < rom_y.length; i++) {
			rom_y[i] = (int) ((which_rom * 0.7) + which_rom * i);
			float one_speed = (float) (Math.random() * (max_speed - min_speed) + min_speed);
			speed[i] = one_speed;
			is_add[i] = true;
		}
	}

	public void stop() {
		// The loop ends after its current sleep; onDraw returns early from now on, before any
		// recycled picture is used.
		end = false;
		def_bitmap.recycle();
	}

	private int bitmap_size;
	private int bitmap_height;
	private int width;
	private int height;
	private volatile boolean end;
	private Bitmap def_bitmap;

	/**
	 * Synchronized with logic(), which changes the lanes on the Logic thread. Draws nothing once
	 * stop() has recycled the default picture.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!end) {
			return;
		}
		canvas.save();
		ArrayList<TextSprite> one;
		TextSprite item;
		Bitmap temp_bitmap;
		for (int i = 0; i < list_fly.size(); i++) {
			one = list_fly.get(i);
			for (int j = 0; j < one.size(); j++) {
				item = one.get(j);
				if (item == null) {
					continue;
				}
				try {
					temp_bitmap = item.getBitmap();
					if (temp_bitmap == null || temp_bitmap.isRecycled()) {
						temp_bitmap = def_bitmap;
					}
					// Rounded box from x to x + length - half the picture size, spanning
					// bitmap_size downward from y - bitmap_height, with corners of half the
					// picture size.
					canvas.drawRoundRect(new RectF(item.getX(), item.getY() - bitmap_height, item.getX()
							+ item.getLenght() - (bitmap_size / 2), item.getY() - bitmap_height + bitmap_size),
							bitmap_size / 2, bitmap_size / 2, paint_item_bg);
					canvas.drawBitmap(temp_bitmap, item.getX() - 1, item.getY() - bitmap_height - 1, paint);
					paint.setTextSize(item.getText_size());
					paint.setColor(item.getText_color());
					// Text sits text_left right of the picture, baseline a quarter of
					// bitmap_height above y.
					canvas.drawText(item.getText(), item.getX() + text_left, item.getY() - bitmap_height / 4, paint);
				} catch (NullPointerException e) {

				}
			}
		}
		canvas.restore();
	}

	/**
	 * Renders a drawable at its intrinsic size, using ARGB_8888 unless it reports itself opaque.
	 */
	private Bitmap drawableToBitmap(Drawable drable) {
		if (drable == null) {
			return null;
		}
		int width = drable.getIntrinsicWidth();
		int height = drable.getIntrinsicHeight();
		Bitmap.Config config = drable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drable.setBounds(0, 0, width, height);
		drable.draw(canvas);
		return bitmap;
	}

	/**
	 * First spawns into free lanes, then moves sprites and decides which lanes are free for the
	 * next tick.
	 */
	private synchronized void logic() {
		TextSprite add_txt;
		for (int i = 0; i < is_add.length; i++) {
			// An empty source list spawns nothing but still lets existing sprites move.
			if (list.size() <= 0) {
				break;
			}
			if (is_add[i]) {
				add_txt = list.get(which_text);
				// A new sprite is built from the source one's url and text, sharing its bitmap, so
				// the source can be reused.
				TextSprite one_text = new TextSprite(add_txt.getImg_url(), add_txt.getText());
				one_text.setBitmap(add_txt.getBitmap());
				which_text++;
				if (one_text == null) {
					continue;
				}
				try {
					if (which_text >= list.size()) {
						which_text = 0;
					}
					// New sprites start just off the right edge, on their lane's baseline and
					// speed.
					one_text.setX(width);
					one_text.setY(rom_y[i]);
					one_text.setSpeed_x(speed[i]);
					int text_size = (int) (min_text_size + Math.random() * (max_text_size - min_text_size));
					one_text.setText_size(text_size);
					int text_index = (int) (Math.random() * text_color.length);
					if (text_index == text_color.length) {
						text_index--;
					}
					one_text.setText_color(text_color[text_index]);
					Paint text_paint = new Paint();
					text_paint.setTextSize(text_size);
					// Length is the measured text width plus spacing, which decides when the lane
					// frees up.
					int lenght = (int) text_paint.measureText(one_text.getText()) + spacing;
					if (lenght == 0) {
						continue;
					}
					one_text.setLenght(lenght);
					one_text.setWhich_rom(i);
					// A lane's inner list is appended the first time that lane is filled.
					if (i >= list_fly.size()) {
						ArrayList<TextSprite> one_fly = new ArrayList<TextSprite>();
						one_fly.add(one_text);
						list_fly.add(one_fly);
					} else {
						list_fly.get(i).add(one_text);
					}
				} catch (NullPointerException e) {
					continue;
				}
				is_add[i] = false;
			}
		}
		ArrayList<TextSprite> one_list;
		for (int i = 0; i < list_fly.size(); i++) {
			one_list = list_fly.get(i);
			// A lane with nothing in flight is free again.
			if (one_list.size() == 0) {
				is_add[i] = true;
			}
			for (int j = 0; j < one_list.size(); j++) {
				try {
					TextSprite one_item = one_list.get(j);
					if (one_item == null) {
						one_list.remove(j);
						j--;
						continue;
					}
					// Only the head sprite is checked for leaving, since it is always leftmost; it
					// goes once its right end reaches x 0.
					if ((j == 0 && one_item.getX() + one_item.getLenght() <= 0)) {
						one_list.remove(j);
						j--;
					} else {
						// Frees the lane on the one tick the last sprite's right end crosses the
						// right edge. Example: width 1080, end at 1081, speed 2: it moves to 1079,
						// so the next sprite starts at 1080 on the following tick.
						if (j == one_list.size() - 1 && one_item.getX() + one_item.getLenght() >= width
								&& one_item.getX() + one_item.getLenght() - one_item.getSpeed_x() < width) {
							is_add[i] = true;
						}
						one_item.setX(one_item.getX() - one_item.getSpeed_x());
					}
				} catch (NullPointerException e) {

				}
			}
		}
	}

	public void addData(TextSprite sp) {
		// Inserts into the list given to init, just after the next sprite due, so it appears
		// second in line.
		list.add(which_text + 1, sp);
	}

	private boolean is_pause = false;

	public void setPause(boolean is_pause) {
		this.is_pause = is_pause;
	}

	/**
	 * Built on the thread that creates the view, so the Logic thread's messages make invalidate
	 * run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			FlyView.this.invalidate();
		};
	};
}
