/*
 * Draws the game's screens into an off-screen bitmap and turns touches into numbered actions for
 * the game logic. Callers place everything in a virtual space 800 units wide. Each draw method
 * scales its coordinates by the scale field and paints into backBuffer. Many of them then post a
 * Message that packs a screen rectangle, and presentFrame or presentRegion copies backBuffer to
 * the surface. Decoded drawables go into a small name-indexed cache shared by the image methods,
 * and state is shared with the logic and render threads through the static fields of GameState.
 * Touch events are converted to virtual units, classified as a tap or a vertical swipe, and
 * matched against fixed screen regions that emit cursor moves and selections through
 * dispatchAction.
 */
package com.jalsabex.skyside3gby;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelXorXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves as its own surface holder callback and as the Runnable for its render passes. Each thread
 * started on it runs run() once and then ends.
 */
public class SurfaceGameView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable
{
	/**
	 * Fetched in the constructor. lockCanvas on it returns null while no surface exists, and
	 * presentFrame and presentRegion check for that.
	 */
	SurfaceHolder holder = null;
	/**
	 * Stage background, decoded again on every drawStageAt call.
	 */
	Bitmap background;
	/**
	 * Holds the bitmap most recently decoded or taken from the cache. Each image method sets it
	 * and then draws it, so its value carries over from one call to the next.
	 */
	Bitmap currentBitmap;

	int drawIndex = 0;
	int cursor = 0;
	/**
	 * Counts draw calls since construction. Whether it is 0 decides which message
	 * drawSpriteAndPost posts: the first posting call sends a packed rectangle, later calls with a
	 * nonzero ms send -200.
	 */
	int drawCount = 0;

	int speedLimit = 5000;

	/**
	 * Assigned at the end of the constructor. Every message the draw methods post goes through it.
	 */
	Handler handler;

	// off-screen frame that all drawing goes to before it is posted
	Bitmap backBuffer;

	// bitmaps list
	int cacheSize = 1000;
	/**
	 * These are parallel arrays: slot i of bitmapNames names the bitmap in slot i of bitmapCache.
	 * Only slots 0 to 99 are ever written, because cacheCount wraps at 100.
	 */
	Bitmap[] bitmapCache = new Bitmap[cacheSize];
	String[] bitmapNames = new String[cacheSize];
	/**
	 * Holds pixels per 1000 virtual units, set in drawStageAt as getWidth() * 1000 / 800 in
	 * integer math before it is stored as a double. A 1280-pixel view gives 1600, so virtual x 400
	 * maps to 400 * 1600 / 1000 = 640 pixels. It stays 0.0 until drawStageAt first runs, so every
	 * scaled position and size is 0 before then.
	 */
	double scale;
	/**
	 * Marks the next cache slot to write and also bounds the lookup loops. Right after a wrap to
	 * 0, the searches look at no slots until new entries are added.
	 */
	int cacheCount = 0;

	/**
	 * Holds the id of the drawable last resolved by getIdentifier, or 0 when the name matches no
	 * drawable.
	 */
	int resourceId = 0;

	final double density;

	/**
	 * These values are the same numbers dispatchAction forwards to logic.process.
	 */
	public final int actionMoveLeft = 1;
	public final int actionMoveRight = 2;
	public final int actionMoveUp = 3;
	public final int actionMoveDown = 4;
	public final int actionCancel = 5;
	/**
	 * Sent after a long press, with the step counts already left in GameState.rowSteps and
	 * GameState.columnSteps.
	 */
	public final int actionSelect6 = 6;
	public final int actionSelect7 = 7;
	public final int actionSelect = 8;
	/**
	 * dispatchAction has no case for 9, so sending this value only sets redrawPending.
	 */
	public final int actionSelect9 = 9;
	boolean running;
	/**
	 * This instance runs on its own thread, started in the constructor. run and dispatchAction
	 * also call process on it directly from their own thread.
	 */
	GameLogic logic = new GameLogic();

	/**
	 * Publishes this view in GameState.view, registers for surface callbacks, and then starts one
	 * run() pass and the GameLogic runnable on two new threads. The handler is created only after
	 * both threads have started. backBuffer stays null until surfaceChanged creates it.
	 */
	public SurfaceGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		running = true;
		GameState.view = this;
		holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
		new Thread(this).start();
		// Neither Thread object is kept, so this class holds no handle with which to join or stop
		// them.
		new Thread(logic).start();
		handler = new MessageHandler(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Makes the back buffer as wide as the view and three fifths as tall, the 800 by 480 shape
		// of the virtual space; a 1280-pixel view gets 1280 by 768. A new bitmap replaces the old
		// one on every surface change, so anything drawn earlier is dropped.
		backBuffer = Bitmap.createBitmap(getWidth(), getWidth() * 3 / 5,
				GameState.bitmapConfig);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder1) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder1) {
		// Nothing reads this flag; it is only cleared here.
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Ignores the Canvas passed in and locks the holder's whole surface instead. It copies
		// backBuffer onto the surface and, before posting, swaps in a fresh blank buffer of the
		// same size, so the next frame starts from empty.
		Canvas canvas1 = holder.lockCanvas();
		canvas1.drawBitmap(backBuffer, 0, 0, null);
		backBuffer = Bitmap.createBitmap(getWidth(), getWidth() * 3 / 5,
				GameState.bitmapConfig);
		holder.unlockCanvasAndPost(canvas1);

	}

	/**
	 * Copies the whole back buffer to the surface at (0, 0). When lockCanvas returns null, nothing
	 * is drawn. backBuffer is kept either way, so later draws add to it.
	 */
	public final void presentFrame() {
		Log.v("1", "draw start");
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			canvas.drawBitmap(backBuffer, 0, 0, null);

			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Locks only rectReal, in surface pixels, so only that part of the surface is refreshed even
	 * though the whole back buffer is drawn at the origin. The surface may widen the dirty
	 * rectangle, and the canvas then covers the larger area.
	 */
	public final void presentRegion(Rect rectReal) {
		Canvas canvas = holder.lockCanvas(rectReal);
		if (canvas != null) {
			canvas.drawBitmap(backBuffer, 0, 0, null);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Runs a single pass and returns; the constructor and setLevel each start a new thread for it.
	 * A result of -1 from logic.process resets the game and leaves it. Otherwise the frame is
	 * presented only when both drawEnabled and frameReady are 1.
	 */
	@Override
	public void run() {
		// renderLock works as a busy flag: 1 means free. It is taken in one step, so two passes
		// never process at once, held at 0 while the level is processed and set back to 1
		// afterwards.
		boolean free;
		synchronized (GameState.class) {
			free = GameState.renderLock == 1;
			if (free) {
				GameState.renderLock = 0;
			}
		}
		if (free) {
			// currentLevel is passed to process as its argument, the same parameter that
			// dispatchAction fills with the action numbers 1 to 8.
			int result = logic.process(GameState.currentLevel);

			if (result == -1) {
				GameState.resetGame();
				GameState.exitGame();
			} else if (GameState.drawEnabled == 1 && GameState.frameReady == 1) {

				presentFrame();

			} else if (GameState.frameReady == 0) {
				// A pass that finds no ready frame only raises the flag, so presenting waits for a
				// later pass.
				GameState.frameReady = 1;
			}
			GameState.renderLock = 1;
		}
	}

	/**
	 * Decodes a drawable from its raw stream and closes the stream. An unknown id still throws
	 * Resources.NotFoundException from openRawResource.
	 */
	static Bitmap decodeRaw(Resources res, int id, BitmapFactory.Options opts) {
		InputStream in = res.openRawResource(id);
		try {
			// A null opts uses the BitmapFactory defaults, as drawStageAt does for the background.
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try {
				// Errors on close are dropped, so a failed close never replaces the decoded bitmap
				// or a decode exception that is already on its way out.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Draws at the virtual origin, following the cache and scaling rules of drawImageAt.
	 */
	public final void drawImage(String imageName) {
		drawImageAt(imageName, 0, 0);
	}

	/**
	 * Paints the named drawable into backBuffer with its top-left corner at virtual (x, y),
	 * scaling position and size by scale / 1000. At scale 1600, a 50 by 40 bitmap placed at (100,
	 * 200) covers pixels 160,320 to 240,384. It only draws: it posts no message and leaves
	 * drawCount unchanged.
	 */
	public final void drawImageAt(String imageName, int x, int y) {

		// A fresh Canvas is bound to the current backBuffer on each call, so a buffer replaced by
		// surfaceChanged or onDraw is picked up on the next draw.
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		// Positions are truncated toward zero after scaling. For example, x 333 at scale 1250
		// gives 416.25, which is stored as 416.
		int realX = (int) (x * scale / 1000.0);
		int realY = (int) (y * scale / 1000.0);
		// getIdentifier returns 0 when no drawable has this name. openRawResource(0) then throws
		// Resources.NotFoundException, the catch below drops it, and whatever bitmap is already in
		// currentBitmap is drawn instead.
		resourceId = getResources().getIdentifier(imageName, "drawable",
				"com.jalsabex.skyside3gby");

		// cached bitmaps are found by name; a hit in slot 0 counts as a miss
		int imageNumber = 0;
		for (int i = 0; i < cacheCount; i++) {
			// == compares references, so a cached name matches only when the same String object is
			// passed again, as happens with repeated string literals because Java interns them. An
			// equal string built at run time misses and is decoded again.
			if (bitmapNames[i] == imageName) {
				imageNumber = i;
				break;
			}
		}

		if (imageNumber == 0)

		{
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = GameState.bitmapConfig;
				opts.inPurgeable = GameState.purgeable;
				opts.inInputShareable = true;

				currentBitmap = decodeRaw(getResources(), resourceId, opts);
				// A miss stores the new entry at cacheCount and then advances the counter. When
				// the counter reaches 100 it wraps to 0, so the next miss overwrites slot 0.
				bitmapCache[cacheCount] = currentBitmap;
				bitmapNames[cacheCount] = imageName;
				cacheCount++;
				if (cacheCount >= 100) {
					cacheCount = 0;
				}
				Log.v("picname", imageName + "");
			} catch (Resources.NotFoundException e) {
			}
		} else {
			currentBitmap = bitmapCache[imageNumber];
		}

		// The destination size is the bitmap's own pixel size times scale / 1000, so one bitmap
		// pixel is drawn per virtual unit.
		double wbmp = currentBitmap.getWidth();
		double hbmp = currentBitmap.getHeight();

		Rect r = new Rect(realX, realY, realX + (int) (wbmp * scale / 1000.0),
				realY + (int) (hbmp * scale / 1000.0));
		// A null source rectangle takes the whole bitmap and stretches it to r.
		canvas.drawBitmap(currentBitmap, null, r, null);
	}

	/**
	 * Draws a stage picture at the virtual origin; drawStageAt does the wait and posts the
	 * message.
	 */
	public final void drawStage(int ms, String picName) {
		drawStageAt(ms, picName, 0, 0);
	}

	/**
	 * Starts a stage. It paints the _01 background stretched over the whole view, sets scale from
	 * the current width, draws the stage picture, posts -100 to the handler, and then blocks the
	 * calling thread for ms milliseconds.
	 */
	public final void drawStageAt(int ms, String picName, int x, int y) {

		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);

		int realX = (int) (x * scale / 1000.0);
		int realY = (int) (y * scale / 1000.0);

		drawIndex = 0;

		// Decoded on every call with default options and never cached. The background is stretched
		// to the view's pixel bounds, getWidth by getHeight, regardless of scale.
		background = decodeRaw(getResources(), R.drawable._01, null);
		Rect r = new Rect(0, 0, getWidth(), getHeight());
		Log.v(getWidth() + " dd", getHeight() + "");
		canvas.drawBitmap(background, null, r, null);
		// The division is done in integers before the result is stored. A 1000-pixel view gives
		// 1000000 / 800 = 1250, and an 854-pixel view gives 1067 because the .5 is dropped. realX
		// and realY above were computed with the scale from before this line, so a nonzero x or y
		// on the very first call maps to 0.
		scale = getWidth() * 1000 / 800;
		Log.v(getWidth() + "", "1");
		// This local resourceId shadows the field, so the field keeps the id set by the last image
		// method.
		int resourceId = getResources().getIdentifier(picName, "drawable",
				"com.jalsabex.skyside3gby");

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = GameState.bitmapConfig;
		opts.inPurgeable = GameState.purgeable;
		opts.inInputShareable = true;

		// The stage picture bypasses the cache and has no catch around it. An unknown name
		// therefore lets Resources.NotFoundException propagate to the caller.
		currentBitmap = decodeRaw(getResources(), resourceId, opts);

		double wbmp = currentBitmap.getWidth();
		double hbmp = currentBitmap.getHeight();
		Rect rbmp = new Rect(realX, realY, realX + (int) (wbmp * scale / 1000.0),
				realY + (int) (scale * hbmp / 1000.0));
		canvas.drawBitmap(currentBitmap, null, rbmp, null);
		Log.v(realX + "", realY + " s " + scale);
		Log.v(currentBitmap.getWidth() + "", currentBitmap.getHeight() + "");

		// -100 carries no coordinates, and arg1 and arg2 stay at 0.
		Message message = new Message();
		message.what = -100;
		handler.sendMessage(message);
		// A value of 0 returns at once, and a negative value makes Thread.sleep throw
		// IllegalArgumentException.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

	}

	/**
	 * With x1 and y1 both 0, the single-point posting rules in drawSpriteAndPost apply.
	 */
	public final void drawSprite(int ms, String imageName, int x, int y) {
		drawSpriteAndPost(ms, imageName, x, y, 0, 0);
	}

	/**
	 * Draws a sprite like drawImageAt and then posts a message to the handler. Which message
	 * depends on ms, drawCount and whether an end point (x1, y1) is given.
	 */
	public final void drawSpriteAndPost(int ms, String imageName, int x,
			int y, int x1, int y1) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		// Position, size, cache lookup and the append with its wrap at 100 entries follow the same
		// rules as drawImageAt.
		int realX = (int) (x * scale / 1000.0);
		int realY = (int) (y * scale / 1000.0);

		resourceId = getResources().getIdentifier(imageName, "drawable",
				"com.jalsabex.skyside3gby");

		int imageNumber = 0;
		for (int i = 0; i < cacheCount; i++) {
			if (bitmapNames[i] == imageName) {
				imageNumber = i;
				break;
			}
		}

		if (imageNumber == 0)

		{

			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = GameState.bitmapConfig;
				opts.inPurgeable = GameState.purgeable;
				opts.inInputShareable = true;

				currentBitmap = decodeRaw(getResources(), resourceId, opts);

				bitmapCache[cacheCount] = currentBitmap;
				bitmapNames[cacheCount] = imageName;

				cacheCount++;
				if (cacheCount >= 100) {
					cacheCount = 0;
				}

				Log.v("picname", imageName + "");
			} catch (Resources.NotFoundException e) {
			}
		} else {

			currentBitmap = bitmapCache[imageNumber];

		}

		double wbmp = currentBitmap.getWidth();
		double hbmp = currentBitmap.getHeight();

		Rect r = new Rect(realX, realY, realX + (int) (wbmp * scale / 1000.0),
				realY + (int) (hbmp * scale / 1000.0));
		canvas.drawBitmap(currentBitmap, null, r, null);
		// the handler decodes the dirty rectangle from what/arg1/arg2
		if (x1 == 0 && y1 == 0) {
			// After the first posted draw, any call with a nonzero ms posts the -200 code
			// instead of a rectangle.
			if (ms != 0 && drawCount != 0) {
				Message message = new Message();
				message.what = -200;
				drawCount++;
				handler.sendMessage(message);
				GameState.waitFor(ms);
			} else if (drawCount == 0 && ms != 0) {
				// First draw with a wait: x and y are packed as -(x * 10000 + y). For example,
				// x = 120 and y = 45 give -1200045. The negative sign is what marks this case. The
				// y part fits only while it stays below 10000.
				Message message = new Message();
				message.what = -(realX * 10000 + realY);
				message.arg1 = realY;
				message.arg2 = realX;
				drawCount++;
				handler.sendMessage(message);
				GameState.waitFor(ms);

			} else if (drawCount == 0 && ms == 0) {
				// First draw with no wait: the same packing without the sign, so x = 120 and y =
				// 45 give 1200045.
				Message message = new Message();
				message.what = realX * 10000 + realY;
				message.arg1 = realY;
				message.arg2 = realX;
				drawCount++;
				handler.sendMessage(message);
				// Here waitFor is called with ms equal to 0.
				GameState.waitFor(ms);

			} else {
				// Later draws with no wait are only counted, and nothing is posted.
				drawCount++;
			}
		} else {
			// With an end point, the posted rectangle spans scaled (x, y) to (x1, y1). It is
			// packed as left * 10000 + bottom in what, with top in arg1 and right in arg2. For x =
			// 100, y = 200, x1 = 300, y1 = 250 at scale 1000, this gives what = 1000250, arg1 =
			// 200 and arg2 = 300. ms and drawCount do not change the message, and this branch
			// never waits.
			int realX1 = (int) (x1 * scale / 1000.0);
			int realY1 = (int) (y1 * scale / 1000.0);
			Message message = new Message();
			message.what = realX * 10000 + realY1;
			message.arg1 = realY;
			message.arg2 = realX1;
			drawCount++;
			handler.sendMessage(message);
		}
	}

	/**
	 * Stores the level in both GameState fields and starts a new run pass, which hands
	 * currentLevel to logic.process. That pass does anything only if renderLock is free when it
	 * checks; otherwise it ends at once. The return value is always 0.
	 */
	public final int setLevel(int level) {
		GameState.selectedLevel = level;
		GameState.currentLevel = level;

		new Thread(this).start();
		return 0;
	}

	/**
	 * Shorthand for drawTextPlain with font size 50.
	 */
	public final void drawText(String text, int x, int y, int ms) {
		drawTextPlain(text, x, y, 50, ms);
	}

	/**
	 * Draws text with its baseline at virtual (x, y), because Canvas.drawText treats y as the
	 * baseline, and applies text style 1. A null text throws NullPointerException at the length
	 * check.
	 */
	public final void drawTextAligned(String text, int x, int y, int fontSize,
			int ms) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) (x * scale / 1000.0);
		int realY = (int) (y * scale / 1000.0);
		Paint pa = new Paint();
		pa.setAntiAlias(true);
		Log.v("drawtextDirct", text + "");
		// The text size is scaled like a coordinate: font size 50 at scale 1600 gives 80 pixels.
		// applyFontSize then receives fontSize / 50.0 * scale, which equals scale itself when the
		// font size is 50.
		pa.setTextSize((int) (fontSize * scale / 1000));
		GameState.applyFontSize(pa, fontSize / 50.0 * scale);
		GameState.applyTextStyle(pa, 1);
		// Empty text is skipped, but the message and wait below still happen.
		if (text.length() > 0) {
			canvas.drawText(text, realX, realY, pa);
		}
		// A nonzero ms posts the -200 code, counts a draw and then calls waitFor with ms.
		if (ms != 0) {
			Message message = new Message();
			message.what = -200;
			drawCount++;
			handler.sendMessage(message);
			GameState.waitFor(ms);
		}
	}

	/**
	 * Works like drawTextAligned, except that it applies text style 0 instead of 1.
	 */
	public final void drawTextPlain(String text, int x, int y, int fontSize,
			int ms) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) (x * scale / 1000.0);
		int realY = (int) (y * scale / 1000.0);
		Paint pa = new Paint();
		pa.setAntiAlias(true);
		Log.v("drawtextDirct", text + "");
		pa.setTextSize((int) (fontSize * scale / 1000));
		GameState.applyFontSize(pa, fontSize / 50.0 * scale);
		GameState.applyTextStyle(pa, 0);
		if (text.length() > 0) {
			canvas.drawText(text, realX, realY, pa);
		}
		if (ms != 0) {
			Message message = new Message();
			message.what = -200;
			drawCount++;
			handler.sendMessage(message);
			GameState.waitFor(ms);
		}
	}

	/**
	 * Shorthand for drawTextSizedLeft with font size 50. Like it, this never posts a message or
	 * waits.
	 */
	public final void drawTextDefault(String text, int x, int y) {
		drawTextSizedLeft(text, x, y, 50);
	}

	/**
	 * Draws text without posting, waiting or changing drawCount. It never sets a text size on the
	 * Paint directly; only applyFontSize receives the size, as fontSize / 50.0 * scale.
	 */
	public final void drawTextSized(String text, int x, int y, int fontSize) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) (x * scale / 1000.0);
		int realY = (int) (y * scale / 1000.0);
		Paint pa = new Paint();
		GameState.applyFontSize(pa, fontSize / 50.0 * scale);
		GameState.applyTextStyle(pa, 1);
		pa.setAntiAlias(true);
		Log.v("drawtextDirct", text + "");
		if (text.length() > 0) {
			canvas.drawText(text, realX, realY, pa);
		}
	}

	/**
	 * Works like drawTextSized with style 0, except that a null text is skipped instead of
	 * throwing.
	 */
	public final void drawTextSizedLeft(String text, int x, int y, int fontSize) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) (x * scale / 1000.0);
		int realY = (int) (y * scale / 1000.0);
		Paint pa = new Paint();
		GameState.applyFontSize(pa, fontSize / 50.0 * scale);
		GameState.applyTextStyle(pa, 0);
		pa.setAntiAlias(true);
		Log.v("drawtextDirct", text + "");
		if (text != null && text.length() > 0) {
			canvas.drawText(text, realX, realY, pa);
		}
	}

	/**
	 * Fills the box from virtual (x, y) to (x1, y1) with the paint set up by applyFillStyle. The
	 * box is inset by 5 units on every side and shifted up by 50 units. At scale 1600, (100, 150,
	 * 300, 250) becomes pixels 168,168 to 472,312. It adds to drawCount without posting, which
	 * still stops drawSpriteAndPost from treating its next call as the first.
	 */
	public final void fillRect(int x, int y, int x1, int y1) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) ((x + 5) * (scale) / 1000);
		int realY = (int) ((y - 50 + 5) * (scale) / 1000);
		int realX1 = (int) ((x1 - 5) * (scale) / 1000);
		int realY1 = (int) ((y1 - 50 - 5) * (scale) / 1000);
		// Each edge is clamped at 0 on its own. A box lying wholly above the buffer clamps both y
		// values to 0 and covers no pixels.
		if (realX < 0) {
			realX = 0;
		}
		if (realY < 0) {
			realY = 0;
		}
		if (realX1 < 0) {
			realX1 = 0;
		}
		if (realY1 < 0) {
			realY1 = 0;
		}
		Paint pa = new Paint();
		pa.setStyle(Paint.Style.FILL);
		GameState.applyFillStyle(pa, scale, 1);

		canvas.drawRect(new Rect(realX, realY, realX1, realY1), pa);
		drawCount++;
	}

	/**
	 * Outlines the box with no inset, shifts it up by 50 units, and posts its bounds packed as
	 * left * 10000 + bottom in what, top in arg1 and right in arg2. At scale 1000, (100, 150, 300,
	 * 250) draws 100,100 to 300,200 and posts what = 1000200, arg1 = 100, arg2 = 300.
	 */
	public final void strokeRect(int x, int y, int x1, int y1) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) ((x) * (scale) / 1000);
		int realY = (int) ((y - 50.0) * (scale) / 1000);
		int realX1 = (int) ((x1) * (scale) / 1000);
		int realY1 = (int) ((y1 - 50.0) * (scale) / 1000);
		if (realX < 0) {
			realX = 0;
		}
		if (realY < 0) {
			realY = 0;
		}
		if (realX1 < 0) {
			realX1 = 0;
		}
		if (realY1 < 0) {
			realY1 = 0;
		}
		Paint pa = new Paint();
		pa.setStyle(Paint.Style.STROKE);
		GameState.applyStrokeStyle(pa, scale);

		canvas.drawRect(new Rect(realX, realY, realX1, realY1), pa);

		Message message = new Message();
		message.what = realX * 10000 + realY1;
		message.arg1 = realY;
		message.arg2 = realX1;
		drawCount++;

		handler.sendMessage(message);
	}

	/**
	 * Uses the same box and paint as fillRect but leaves drawCount alone, so drawing it does not
	 * change which message drawSpriteAndPost sends next.
	 */
	public final void fillRectQuiet(int x, int y, int x1, int y1) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) ((x + 5) * (scale) / 1000);
		int realY = (int) ((y + 5 - 50) * (scale) / 1000);
		int realX1 = (int) ((x1 - 5) * (scale) / 1000);
		int realY1 = (int) ((y1 - 5 - 50) * (scale) / 1000);
		if (realX < 0) {
			realX = 0;
		}
		if (realY < 0) {
			realY = 0;
		}
		if (realX1 < 0) {
			realX1 = 0;
		}
		if (realY1 < 0) {
			realY1 = 0;
		}
		Paint pa = new Paint();
		pa.setStyle(Paint.Style.FILL);
		GameState.applyFillStyle(pa, scale, 1);
		canvas.drawRect(new Rect(realX, realY, realX1, realY1), pa);
	}

	/**
	 * Outlines with the 5-unit inset that fillRect uses, unlike strokeRect, and neither posts nor
	 * counts.
	 */
	public final void strokeRectQuiet(int x, int y, int x1, int y1) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) ((x + 5) * (scale) / 1000);
		int realY = (int) ((y + 5.0 - 50.0) * (scale) / 1000);
		int realX1 = (int) ((x1 - 5) * (scale) / 1000);
		int realY1 = (int) ((y1 - 5 - 50) * (scale) / 1000);
		if (realX < 0) {
			realX = 0;
		}
		if (realY < 0) {
			realY = 0;
		}
		if (realX1 < 0) {
			realX1 = 0;
		}
		if (realY1 < 0) {
			realY1 = 0;
		}

		Paint pa = new Paint();
		pa.setStyle(Paint.Style.STROKE);
		GameState.applyStrokeStyle(pa, scale);
		canvas.drawRect(new Rect(realX, realY, realX1, realY1), pa);
	}

	/**
	 * Fills opaque black with no inset and the same 50-unit upward shift. It neither posts nor
	 * counts.
	 */
	public final void fillBlackRect(int x, int y, int x1, int y1) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) ((x) * (scale) / 1000);
		int realY = (int) ((y - 50.0) * (scale) / 1000);
		int realX1 = (int) ((x1) * (scale) / 1000);
		int realY1 = (int) ((y1 - 50.0) * (scale) / 1000);
		if (realX < 0) {
			realX = 0;
		}
		if (realY < 0) {
			realY = 0;
		}
		if (realX1 < 0) {
			realX1 = 0;
		}
		if (realY1 < 0) {
			realY1 = 0;
		}
		Paint pa = new Paint();
		pa.setStyle(Paint.Style.FILL);
		pa.setColor(Color.BLACK);
		canvas.drawRect(new Rect(realX, realY, realX1, realY1), pa);
	}

	/**
	 * Inverts the colors inside the box with virtual top-left (x, y), width w and height h. x is
	 * clamped to 0 and y to at least 50 before scaling, so after the 50-unit shift the top edge is
	 * never above the buffer.
	 */
	public final void invertRect(int x, int y, int w, int h) {
		if (x < 0) {
			x = 0;
		}
		if (y < 50) {
			y = 50;

		}
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) ((x) * (scale) / 1000);
		int realY = (int) ((y - 50.0) * (scale) / 1000);
		int realX1 = (int) ((x + w) * (scale) / 1000);
		int realY1 = (int) ((y + h - 50) * (scale) / 1000);
		if (realX < 0) {
			realX = 0;
		}
		if (realY < 0) {
			realY = 0;
		}
		if (realX1 < 0) {
			realX1 = 0;
		}
		if (realY1 < 0) {
			realY1 = 0;
		}
		Paint pa = new Paint();

		// XOR transfer mode is only available before API 17; later versions invert with a color matrix
		if (Build.VERSION.SDK_INT < 17) {

			// -1 is the int color 0xFFFFFFFF, opaque white, and XOR with it flips the color bits
			// of each covered pixel.
			pa.setXfermode(new PixelXorXfermode(-1));

			pa.setStyle(Paint.Style.FILL);
			canvas.drawRect(new Rect(realX, realY, realX1, realY1), pa);

			pa.setXfermode(null);
		} else {
			// Copies the region out of backBuffer and draws it back at the same place through the
			// filter. The width is realX1 - realX when that is not negative and 0 otherwise; the
			// height is worked out the same way.
			Bitmap invbmp = Bitmap.createBitmap(backBuffer, realX, realY,
					((realX1 - realX) < 0 ? realX : realX1) - realX,
					((realY1 - realY) < 0 ? realY : realY1) - realY, null, false);
			// In this 4 by 5 matrix, each output channel is its row dotted with (R, G, B, A, 1).
			// The first row gives red = 255 - red, and likewise for green and blue, while the
			// fourth row keeps alpha unchanged.
			pa.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(
					new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1,
							0, 255, 0, 0, 0, 1, 0, })));
			canvas.drawBitmap(invbmp, realX, realY, pa);
		}
	}

	/**
	 * Draws part of a drawable. The destination starts at virtual (x1, y1) with width x and height
	 * y and is shifted up by 50 units; the source starts at bitmap pixel (x0, y0). The source size
	 * is the destination pixel size multiplied back by 1000 / scale. At scale 1600, a 100-unit
	 * width covers 160 screen pixels and reads 160 * 1000 / 1600 = 100 bitmap pixels.
	 */
	public final void drawBitmapRegion(String imageName, int x1, int y1,
			int x, int y, int x0, int y0) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) ((x1) * (scale) / 1000);
		int realY = (int) ((y1 - 50.0) * (scale) / 1000);
		int realX1 = (int) ((x1 + x) * (scale) / 1000);
		int realY1 = (int) ((y1 + y - 50) * (scale) / 1000);
		if (realX < 0) {
			realX = 0;
		}
		if (realY < 0) {
			realY = 0;
		}
		if (realX1 < 0) {
			realX1 = 0;
		}
		if (realY1 < 0) {
			realY1 = 0;
		}

		resourceId = getResources().getIdentifier(imageName, "drawable",
				"com.jalsabex.skyside3gby");
		int imageNumber = 0;
		for (int i = 0; i < cacheCount; i++) {
			if (bitmapNames[i] == imageName) {
				imageNumber = i;
				break;
			}
		}
		// Cache lookup and append follow drawImageAt's rules, but there is no catch here. An
		// unknown name lets Resources.NotFoundException reach the caller.
		if (imageNumber == 0)

		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = GameState.bitmapConfig;
			opts.inPurgeable = GameState.purgeable;
			opts.inInputShareable = true;

			currentBitmap = decodeRaw(getResources(), resourceId, opts);
			bitmapCache[cacheCount] = currentBitmap;
			bitmapNames[cacheCount] = imageName;
			cacheCount++;
			if (cacheCount >= 100) {
				cacheCount = 0;
			}
			Log.v("picname", imageName + "");
		} else {
			currentBitmap = bitmapCache[imageNumber];
		}

		double wbmp = realX1 - realX;
		double hbmp = realY1 - realY;
		Rect rbmp1 = new Rect(realX, realY, realX1, realY1);
		// source region is in unscaled bitmap pixels
		Rect rbmp = new Rect(x0, y0, x0 + (int) (wbmp * 1000.0 / scale), y0
				+ (int) (1000.0 * hbmp / scale));
		canvas.drawBitmap(currentBitmap, rbmp, rbmp1, null);
	}

	/**
	 * Draws like drawBitmapRegion and posts only when showBig is 9; any other value, 1 included,
	 * just draws. The posted what is -(left * 10000 + right), with top in arg1 and right in arg2,
	 * so no bottom edge is sent: left 100 and right 300 give -1000300.
	 */
	public final void drawBitmapRegionAndPost(String imageName, int x1,
			int y1, int x, int y, int x0, int y0, int showBig) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(backBuffer);
		int realX = (int) ((x1) * (scale) / 1000);
		int realY = (int) ((y1 - 50.0) * (scale) / 1000);
		int realX1 = (int) ((x1 + x) * (scale) / 1000);
		int realY1 = (int) ((y1 + y - 50) * (scale) / 1000);
		if (realX < 0) {
			realX = 0;
		}
		if (realY < 0) {
			realY = 0;
		}
		if (realX1 < 0) {
			realX1 = 0;
		}
		if (realY1 < 0) {
			realY1 = 0;
		}

		resourceId = getResources().getIdentifier(imageName, "drawable",
				"com.jalsabex.skyside3gby");
		int imageNumber = 0;
		for (int i = 0; i < cacheCount; i++) {
			if (bitmapNames[i] == imageName) {
				imageNumber = i;
				break;
			}
		}
		if (imageNumber == 0)

		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = GameState.bitmapConfig;
			opts.inPurgeable = GameState.purgeable;
			opts.inInputShareable = true;
			currentBitmap = decodeRaw(getResources(), resourceId, opts);
			bitmapCache[cacheCount] = currentBitmap;
			bitmapNames[cacheCount] = imageName;
			cacheCount++;
			if (cacheCount >= 100) {
				cacheCount = 0;
			}

			Log.v("picname", imageName + "");
		} else {
			currentBitmap = bitmapCache[imageNumber];
		}

		double wbmp = realX1 - realX;
		double hbmp = realY1 - realY;
		Rect rbmp1 = new Rect(realX, realY, realX1, realY1);
		Rect rbmp = new Rect(x0, y0, x0 + (int) (wbmp * 1000.0 / scale), y0
				+ (int) (hbmp * 1000.0 / scale));
		canvas.drawBitmap(currentBitmap, rbmp, rbmp1, null);
		if (showBig != 1) {
			if (showBig == 9) {
				Message message = new Message();
				message.what = -(realX * 10000 + realX1);
				message.arg1 = realY;
				message.arg2 = realX1;
				drawCount++;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Posts a rectangle without drawing anything or counting it in drawCount. Each virtual value
	 * is scaled separately, with no 50-unit shift, and packed as left * 10000 + bottom in what,
	 * top in arg1 and right in arg2. At scale 1000, (100, 200, 300, 250) gives what = 1000250,
	 * arg1 = 200, arg2 = 300.
	 */
	public final void sendRectMessage(int x, int y, int x1, int y1) {
		Message msg = new Message();
		msg.what = (int) (x * scale / 1000) * 10000 + (int) (y1 * scale / 1000);
		msg.arg1 = (int) (y * scale / 1000);
		msg.arg2 = (int) (x1 * scale / 1000);
		handler.sendMessage(msg);
	}

	// touch positions are stored in an 800-unit wide virtual coordinate space
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only DOWN, MOVE and UP are handled; other actions pass through the switch with no
		// effect. Returning true for every event keeps this view receiving the rest of the
		// gesture.
		int action = e.getAction();
		int x = 0;
		int y = 0;
		// This local scale uses the same integer formula as drawStageAt but reads the current
		// width, so touches convert correctly even before a stage is drawn. A 1280-pixel view
		// gives 1600, and a touch at pixel x 640 becomes 400 units.
		double scale = getWidth() * 1000 / 800;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// The flag is cleared on every move and set again only while the finger is at least 10
			// units from downY, so it reflects the latest move event.
			GameState.swipeFlag = 0;
			x = (int) e.getX();
			y = (int) e.getY();
			// y is compared in virtual units, like downY. Integer division makes these tests true
			// only for a difference of at least 10. 10000 marks an upward move and 60000 a downward
			// one, and handleTouch splits them at 30000.
			if ((GameState.downY - (int) (y * 1000 / scale)) / 10 > 0) {
				GameState.swipeFlag = 10000;
			} else if (((int) (y * 1000 / scale) - GameState.downY) / 10 > 0) {
				GameState.swipeFlag = 60000;
			}
			if (GameState.swipeFlag != 0)

			{
				// downY is not updated here. Every further move event that stays 10 or more units
				// away sends another swipe step, so a long drag gives many steps.
				handleTouch(1);
			}

			// touchX and touchY follow the finger during a move, so the tap handler later sees the
			// final position.
			GameState.touchX = (int) (x * 1000 / scale);
			GameState.touchY = (int) (y * 1000 / scale);
			break;
		case MotionEvent.ACTION_DOWN:
			GameState.swipeFlag = 0;
			x = (int) e.getX();
			y = (int) e.getY();
			// The press position is kept so handleTouch can measure drags from it against the
			// release position.
			GameState.downX = (int) (x * 1000 / scale);
			GameState.downY = (int) (y * 1000 / scale);
			GameState.touching = 1;
			break;
		case MotionEvent.ACTION_UP:
			x = (int) e.getX();
			y = (int) e.getY();
			GameState.touchX = (int) (x * 1000 / scale);
			GameState.touchY = (int) (y * 1000 / scale);
			GameState.touching = 0;
			// A release counts as a tap only when the last move event found no vertical swipe. A
			// horizontal drag still arrives here as a tap, and the tap handler measures it from
			// downX and touchX.
			if (GameState.swipeFlag == 0)

			{
				handleTouch(0);
			}
			break;
		}
		return true;
	}

	// translates a touch (0 = tap, 1 = vertical swipe, 2 = long press) into
	// the cursor moves and selections the game logic understands
	private void handleTouch(int kind) {
		// Held at 0 while the actions below run and set back to 1 at the end.
		GameState.inputIdle = 0;
		if (kind == 2) {
			if (logic.screen == 1 || logic.screen == 3) {
				if (logic.world.state == 1) {
					if (logic.world.battle.phase == 1) {
						if (logic.world.battle.player.unitSelected == 1) {
							GameState.rowSteps = 0;
							GameState.columnSteps = 0;
							int x = logic.world.battle.player.activeUnit.position.column;
							int y = logic.world.battle.player.activeUnit.position.row;
							// Converts the touch to a grid cell 80 units wide, with no 50-unit
							// shift. The loops count one step at a time, so each result equals the
							// cell difference. Only one axis is filled, because the row is stepped
							// only when the column already matches. A unit at column 2 and a press
							// at x 500 give endX 6 and columnSteps 4.
							int endX = (GameState.touchX) / 80;
							int endY = (GameState.touchY) / 80;
							if (x < endX) {
								for (int m = 0; m < endX - x; m++) {
									GameState.columnSteps++;
								}
							} else if (x > endX) {
								for (int m = 0; m < x - endX; m++) {
									GameState.columnSteps--;
								}
							} else if (y < endY) {
								for (int m = 0; m < endY - y; m++) {
									GameState.rowSteps++;
								}
							} else if (y > endY) {
								for (int m = 0; m < y - endY; m++) {
									GameState.rowSteps--;
								}
							}
							dispatchAction(actionSelect6);
						}
					}
				}
			}
		} else if (kind == 1) {
			// Any exception in these checks, such as a null anywhere in the logic.world.battle
			// chain, is caught and dropped, and the swipe then does nothing.
			try {
				// The five branches differ only in which menu or phase must be active. Each one
				// turns the swipe into a single move: the skill, item and command menus are tested
				// first, then team setup, then battle menus.
				if (logic.world.battle.player.unitSelected == 1 && logic.world.battle.player.activeUnit.skillMenuShown > 0) {
					if (GameState.swipeFlag < 30000) {
						dispatchAction(actionMoveUp);
					}
					if (GameState.swipeFlag > 30000) {
						dispatchAction(actionMoveDown);
					}
				} else if (logic.world.battle.player.unitSelected == 1 && logic.world.battle.player.activeUnit.itemMenuShown > 0) {
					if (GameState.swipeFlag < 30000) {
						dispatchAction(actionMoveUp);
					}
					if (GameState.swipeFlag > 30000) {
						dispatchAction(actionMoveDown);
					}
				} else if (logic.world.battle.player.unitSelected == 1 && logic.world.battle.player.activeUnit.commandMenuShown > 0) {
					if (GameState.swipeFlag < 30000) {
						dispatchAction(actionMoveUp);
					}
					if (GameState.swipeFlag > 30000) {
						dispatchAction(actionMoveDown);
					}
				} else if ((logic.screen == 1 || logic.screen == 3) && logic.world.state == 1
						&& logic.world.battle.phase == 0) {
					if (GameState.swipeFlag < 30000) {
						dispatchAction(actionMoveUp);
					}
					if (GameState.swipeFlag > 30000) {
						dispatchAction(actionMoveDown);
					}
				} else if ((logic.screen == 1 || logic.screen == 3) && logic.world.state == 1
						&& logic.world.battle.phase == 1 && logic.world.battle.player.menuLevel > 0) {
					if (GameState.swipeFlag < 30000) {
						dispatchAction(actionMoveUp);
					}
					if (GameState.swipeFlag > 30000) {
						dispatchAction(actionMoveDown);
					}
				}

			} catch (Exception e) {

			}
		} else if (kind == 0) {

			if (GameState.swipeFlag == 0) {
				if (logic.screen == 0) {
					// Main menu: four boxes in a 2 by 2 grid, with item 0 top-left, 1 top-right, 2
					// bottom-left and 3 bottom-right. Each branch moves the cursor from its
					// current index to the tapped item and then selects. From 3, one down move
					// reaches 0, the way a cursor that wraps past its last item would. The rows
					// overlap between y 350 and 375, where the top row is tested first and wins.
					if (GameState.touchX >= 25 && GameState.touchY >= 220
							&& GameState.touchX <= 380 && GameState.touchY <= 375) {
						if (logic.menuCursor == 1) {

							dispatchAction(actionMoveUp);
						} else if (logic.menuCursor == 2) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						} else if (logic.menuCursor == 3) {
							dispatchAction(actionMoveDown);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 410 && GameState.touchY >= 220
							&& GameState.touchX <= 765 && GameState.touchY <= 375) {
						if (logic.menuCursor == 0) {
							dispatchAction(actionMoveDown);
						} else if (logic.menuCursor == 2) {
							dispatchAction(actionMoveUp);
						} else if (logic.menuCursor == 3) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 25 && GameState.touchY >= 350
							&& GameState.touchX <= 380 && GameState.touchY <= 505) {
						if (logic.menuCursor == 0) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.menuCursor == 1) {
							dispatchAction(actionMoveDown);
						} else if (logic.menuCursor == 3) {
							dispatchAction(actionMoveUp);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 410 && GameState.touchY >= 350
							&& GameState.touchX <= 765 && GameState.touchY <= 505) {
						if (logic.menuCursor == 0) {
							dispatchAction(actionMoveUp);
						} else if (logic.menuCursor == 1) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.menuCursor == 2) {
							dispatchAction(actionMoveDown);
						}
						dispatchAction(actionSelect);
					}
				} else if ((logic.screen == 1 || logic.screen == 3) && logic.world.state == 0) {
					// This menu lists its items by column: 0 top-left, 1 bottom-left, 2 top-right
					// and 3 bottom-right, with the same single step between 3 and 0. The box from
					// 745 to 790 by 0 to 45 cancels.
					if (GameState.touchX >= 8 && GameState.touchY >= 120
							&& GameState.touchX <= 398 && GameState.touchY <= 285) {
						if (logic.world.menuCursor == 1) {
							dispatchAction(actionMoveUp);
						} else if (logic.world.menuCursor == 2) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						} else if (logic.world.menuCursor == 3) {
							dispatchAction(actionMoveDown);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 410 && GameState.touchY >= 120
							&& GameState.touchX <= 800 && GameState.touchY <= 285) {
						if (logic.world.menuCursor == 0) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.menuCursor == 1) {
							dispatchAction(actionMoveDown);
						} else if (logic.world.menuCursor == 3) {
							dispatchAction(actionMoveUp);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 8 && GameState.touchY >= 305
							&& GameState.touchX <= 398 && GameState.touchY <= 470) {
						if (logic.world.menuCursor == 0) {
							dispatchAction(actionMoveDown);
						} else if (logic.world.menuCursor == 2) {
							dispatchAction(actionMoveUp);
						} else if (logic.world.menuCursor == 3) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 410 && GameState.touchY >= 305
							&& GameState.touchX <= 800 && GameState.touchY <= 470) {
						if (logic.world.menuCursor == 0) {
							dispatchAction(actionMoveUp);
						} else if (logic.world.menuCursor == 1) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.menuCursor == 2) {
							dispatchAction(actionMoveDown);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 745 && GameState.touchY >= 0
							&& GameState.touchX <= 790 && GameState.touchY <= 45) {
						dispatchAction(actionCancel);
					}
				} else if (logic.screen == 2) {
					// Settings has three rows 70 units tall starting at y 220, holding items 0 to
					// 2. The first and last rows are one move apart in either direction: from 2
					// one down reaches 0, and from 0 one up reaches 2.
					if (GameState.touchX >= 155 && GameState.touchY >= 220
							&& GameState.touchX <= 635 && GameState.touchY <= 290) {
						if (logic.settings.cursor == 1) {
							dispatchAction(actionMoveUp);
						} else if (logic.settings.cursor == 2) {
							dispatchAction(actionMoveDown);
						}
						dispatchAction(actionSelect);
					} else if (GameState.touchX >= 155 && GameState.touchY >= 290
							&& GameState.touchX <= 635 && GameState.touchY <= 360) {
						if (logic.settings.cursor == 0) {
							dispatchAction(actionMoveDown);
						} else if (logic.settings.cursor == 2) {
							dispatchAction(actionMoveUp);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 155 && GameState.touchY >= 360
							&& GameState.touchX <= 635 && GameState.touchY <= 430) {
						if (logic.settings.cursor == 0) {
							dispatchAction(actionMoveUp);
						} else if (logic.settings.cursor == 1) {
							dispatchAction(actionMoveDown);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 745 && GameState.touchY >= 0
							&& GameState.touchX <= 790 && GameState.touchY <= 45) {
						dispatchAction(actionCancel);
					}
				} else if (logic.screen == 10) {
					// Screen 10 takes a tap anywhere as a select.
					dispatchAction(actionSelect);
				} else if ((logic.screen == 1 || logic.screen == 3) && logic.world.state == 1
						&& logic.world.battle.phase == 0) {
					// The shift is written back into GameState.touchY and stays there until the
					// next touch event sets it again, and the boxes below use the shifted value.
					// Six rows of 60 units from y 120 map to team items 0 to 5. These moves never
					// wrap: going from item 5 to item 0 takes five up moves.
					GameState.touchY += 50;
					if (GameState.touchX >= 80 && GameState.touchY >= 120
							&& GameState.touchX <= 260 && GameState.touchY <= 180) {
						if (logic.world.battle.teamMenu.cursor == 1) {
							dispatchAction(actionMoveUp);
						} else if (logic.world.battle.teamMenu.cursor == 2) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						} else if (logic.world.battle.teamMenu.cursor == 3) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						} else if (logic.world.battle.teamMenu.cursor == 4) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						} else if (logic.world.battle.teamMenu.cursor == 5) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 80 && GameState.touchY >= 180
							&& GameState.touchX <= 260 && GameState.touchY <= 240) {
						if (logic.world.battle.teamMenu.cursor == 0) {
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 2) {
							dispatchAction(actionMoveUp);
						} else if (logic.world.battle.teamMenu.cursor == 3) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						} else if (logic.world.battle.teamMenu.cursor == 4) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						} else if (logic.world.battle.teamMenu.cursor == 5) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 80 && GameState.touchY >= 240
							&& GameState.touchX <= 260 && GameState.touchY <= 300) {
						if (logic.world.battle.teamMenu.cursor == 0) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 1) {
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 3) {
							dispatchAction(actionMoveUp);
						} else if (logic.world.battle.teamMenu.cursor == 4) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						} else if (logic.world.battle.teamMenu.cursor == 5) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 80 && GameState.touchY >= 300
							&& GameState.touchX <= 260 && GameState.touchY <= 360) {
						if (logic.world.battle.teamMenu.cursor == 0) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 1) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 2) {
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 4) {
							dispatchAction(actionMoveUp);
						} else if (logic.world.battle.teamMenu.cursor == 5) {
							dispatchAction(actionMoveUp);
							dispatchAction(actionMoveUp);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 80 && GameState.touchY >= 360
							&& GameState.touchX <= 260 && GameState.touchY <= 420) {
						if (logic.world.battle.teamMenu.cursor == 0) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 1) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 2) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 3) {
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 5) {
							dispatchAction(actionMoveUp);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 80 && GameState.touchY >= 420
							&& GameState.touchX <= 260 && GameState.touchY <= 480) {
						if (logic.world.battle.teamMenu.cursor == 0) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 1) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 2) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 3) {
							dispatchAction(actionMoveDown);
							dispatchAction(actionMoveDown);
						} else if (logic.world.battle.teamMenu.cursor == 4) {
							dispatchAction(actionMoveDown);
						}
						dispatchAction(actionSelect);
					}

					else if (GameState.touchX >= 745 && GameState.touchY >= 50
							&& GameState.touchX <= 790 && GameState.touchY <= 95) {
						// Before the shift, this cancel box is the same y 0 to 45 corner used on
						// the other screens.
						dispatchAction(actionCancel);
					}
				} else if ((logic.screen == 1 || logic.screen == 3) && logic.world.state == 1
						&& logic.world.battle.phase == 1) {
					// An open popup takes every tap: a tap inside its box selects, and a tap
					// anywhere else cancels. With no choice made yet (choice -1) the box is 400 to
					// 530 by 100 to 230; otherwise it is 200 to 600 by 200 to 400, both in
					// unshifted units.
					if (GameState.popupShown > 0) {
						if (logic.world.battle.player.prompt.choice == -1) {
							if (GameState.touchX >= 400 && GameState.touchY >= 100
									&& GameState.touchX <= 530 && GameState.touchY <= 230) {
								dispatchAction(actionSelect);
							} else {
								dispatchAction(actionCancel);
							}
						} else {
							if (GameState.touchX >= 200 && GameState.touchY >= 200
									&& GameState.touchX <= 600 && GameState.touchY <= 400) {
								dispatchAction(actionSelect);
							} else {
								dispatchAction(actionCancel);
							}
						}
					}

					else if (logic.world.battle.player.unitSelected == 1 && logic.world.battle.player.activeUnit.skillMenuShown == 1) {

						// Rows respond only when optionCount is at least their row number. A tap
						// on a row that is not there sends cancel.
						// 1
						if (GameState.optionCount > 0 && GameState.touchX >= 420 && GameState.touchY >= 220
								&& GameState.touchX <= 540 && GameState.touchY <= 280) {
							if (logic.world.battle.player.activeUnit.skillMenu.cursor == 1) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 2
						else if (GameState.optionCount >= 2 && GameState.touchX >= 420
								&& GameState.touchY >= 280 && GameState.touchX <= 540
								&& GameState.touchY <= 340) {
							if (logic.world.battle.player.activeUnit.skillMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}
					} else if (logic.world.battle.player.unitSelected == 1 && logic.world.battle.player.activeUnit.itemMenuShown == 1) {
						// Item menu: four rows of 60 units from y 200 in shifted units, holding
						// items 0 to 3 and reached with direct moves. A tap outside the rows
						// cancels.
						GameState.touchY += 50;
						// 1
						if (GameState.touchX >= 400 && GameState.touchY >= 200
								&& GameState.touchX <= 640 && GameState.touchY <= 260) {
							if (logic.world.battle.player.activeUnit.itemMenu.cursor == 1) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.activeUnit.itemMenu.cursor == 2) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.activeUnit.itemMenu.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 2
						else if (GameState.touchX >= 400 && GameState.touchY >= 260
								&& GameState.touchX <= 640 && GameState.touchY <= 320) {
							if (logic.world.battle.player.activeUnit.itemMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.itemMenu.cursor == 2) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.activeUnit.itemMenu.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 3
						else if (GameState.touchX >= 400 && GameState.touchY >= 320
								&& GameState.touchX <= 640 && GameState.touchY <= 380) {
							if (logic.world.battle.player.activeUnit.itemMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.itemMenu.cursor == 1) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.itemMenu.cursor == 3) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 4
						else if (GameState.touchX >= 400 && GameState.touchY >= 380
								&& GameState.touchX <= 640 && GameState.touchY <= 440) {
							if (logic.world.battle.player.activeUnit.itemMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.itemMenu.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.itemMenu.cursor == 2) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}
					} else if (logic.world.battle.player.unitSelected == 1 && logic.world.battle.player.activeUnit.talkMenuShown == 1) {
						// Talk menu: two rows at x 290 to 410. The alternate skill and status
						// menus below use the same boxes, and a tap elsewhere cancels.
						GameState.touchY += 50;
						// 1
						if (GameState.touchX >= 290 && GameState.touchY >= 200
								&& GameState.touchX <= 410 && GameState.touchY <= 260) {
							if (logic.world.battle.player.activeUnit.talkMenu.cursor == 1) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 2
						else if (GameState.touchX >= 290 && GameState.touchY >= 260
								&& GameState.touchX <= 410 && GameState.touchY <= 320) {
							if (logic.world.battle.player.activeUnit.talkMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}
					} else if (logic.world.battle.player.unitSelected == 1 && logic.world.battle.player.activeUnit.altSkillMenuShown == 1) {
						// This branch moves by skillMenu.cursor, the same cursor the skill menu
						// above reads.
						GameState.touchY += 50;
						// 1
						if (GameState.touchX >= 290 && GameState.touchY >= 200
								&& GameState.touchX <= 410 && GameState.touchY <= 260) {
							if (logic.world.battle.player.activeUnit.skillMenu.cursor == 1) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 2
						else if (GameState.touchX >= 290 && GameState.touchY >= 260
								&& GameState.touchX <= 410 && GameState.touchY <= 320) {
							if (logic.world.battle.player.activeUnit.skillMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}
					} else if (logic.world.battle.player.unitSelected == 1 && logic.world.battle.player.activeUnit.statusMenuShown == 1) {
						GameState.touchY += 50;
						// 1
						if (GameState.touchX >= 290 && GameState.touchY >= 200
								&& GameState.touchX <= 410 && GameState.touchY <= 260) {
							if (logic.world.battle.player.activeUnit.statusMenu.cursor == 1) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 2
						else if (GameState.touchX >= 290 && GameState.touchY >= 260
								&& GameState.touchX <= 410 && GameState.touchY <= 320) {
							if (logic.world.battle.player.activeUnit.statusMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}
					} else if (logic.world.battle.player.unitSelected == 1 && logic.world.battle.player.activeUnit.commandMenuShown == 1) {
						// Command menu: five rows of 60 units from y 80 in shifted units, holding
						// items 0 to 4, each reached directly with no wrap.
						GameState.touchY += 50;
						// 1
						if (GameState.touchX >= 30 && GameState.touchY >= 80
								&& GameState.touchX <= 330 && GameState.touchY <= 140) {
							if (logic.world.battle.player.activeUnit.commandMenu.cursor == 1) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 2) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 2
						else if (GameState.touchX >= 30 && GameState.touchY >= 140
								&& GameState.touchX <= 330 && GameState.touchY <= 200) {
							if (logic.world.battle.player.activeUnit.commandMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 2) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 3
						else if (GameState.touchX >= 30 && GameState.touchY >= 200
								&& GameState.touchX <= 330 && GameState.touchY <= 260) {
							if (logic.world.battle.player.activeUnit.commandMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 1) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 3) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 4
						else if (GameState.touchX >= 30 && GameState.touchY >= 260
								&& GameState.touchX <= 330 && GameState.touchY <= 320) {
							if (logic.world.battle.player.activeUnit.commandMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 2) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 4) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 5
						else if (GameState.touchX >= 30 && GameState.touchY >= 320
								&& GameState.touchX <= 330 && GameState.touchY <= 380) {
							if (logic.world.battle.player.activeUnit.commandMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 2) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.activeUnit.commandMenu.cursor == 3) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}
					} else if (logic.world.battle.player.unitSelected == 1 && logic.world.battle.player.activeUnit.moving == 0
							&& logic.world.battle.player.activeUnit.commandMenuShown == 0) {
						// a drag scrolls the map, edge arrows move one step,
						// anything else targets the touched grid cell
						if (GameState.touchX - GameState.downX > 50) {
							// Drags are measured from the press point and send one move per full
							// 50 units, so a drag 130 units to the right sends two moveLeft
							// actions. A rightward drag sends moveLeft and a downward one moveUp,
							// the opposite of the finger's direction. Only the first axis beyond
							// 50 units is used, x before y.
							int x = (GameState.touchX - GameState.downX) / 50;
							for (int i = 0; i < x; i++) {
								dispatchAction(actionMoveLeft);
							}
						} else if (GameState.downX - GameState.touchX > 50) {
							int x = (GameState.downX - GameState.touchX) / 50;
							for (int i = 0; i < x; i++) {
								dispatchAction(actionMoveRight);
							}
						} else if (GameState.touchY - GameState.downY > 50) {
							int x = (GameState.touchY - GameState.downY) / 50;
							for (int i = 0; i < x; i++) {
								dispatchAction(actionMoveUp);
							}
						} else if (GameState.downY - GameState.touchY > 50) {
							int x = (GameState.downY - GameState.touchY) / 50;
							for (int i = 0; i < x; i++) {
								dispatchAction(actionMoveDown);
							}
						} else if (GameState.touchX >= 0 && GameState.touchY >= 185
								&& GameState.touchX <= 24 && GameState.touchY <= 217) {
							dispatchAction(actionMoveLeft);
						} else if (GameState.touchX >= 760 && GameState.touchY >= 185
								&& GameState.touchX <= 784 && GameState.touchY <= 217) {
							dispatchAction(actionMoveRight);
						} else if (GameState.touchX >= 380 && GameState.touchY >= 0
								&& GameState.touchX <= 412 && GameState.touchY <= 24) {
							dispatchAction(actionMoveUp);
						} else if (GameState.touchX >= 380 && GameState.touchY >= 370
								&& GameState.touchX <= 412 && GameState.touchY <= 394) {
							dispatchAction(actionMoveDown);
						} else if (GameState.touchX >= 690 && GameState.touchY >= 420
								&& GameState.touchX <= 890 && GameState.touchY <= 470) {
							dispatchAction(actionCancel);
						} else {
							// Any other tap targets the touched cell, with cells 80 units square
							// and rows starting 50 units down. Both axes are filled here, unlike
							// the long press. A unit at column 3, row 2 and a tap at (410, 300)
							// give endX 5 and endY 3, so columnSteps is 2 and rowSteps is 1.
							GameState.rowSteps = 0;
							GameState.columnSteps = 0;
							int x = logic.world.battle.player.activeUnit.position.column;
							int y = logic.world.battle.player.activeUnit.position.row;
							int endX = (GameState.touchX) / 80;
							int endY = (GameState.touchY - 50) / 80;
							if (x < endX) {
								for (int m = 0; m < endX - x; m++) {
									GameState.columnSteps++;
								}
							} else if (x > endX) {
								for (int m = 0; m < x - endX; m++) {
									GameState.columnSteps--;
								}
							}
							if (y < endY) {
								for (int m = 0; m < endY - y; m++) {
									GameState.rowSteps++;
								}
							} else if (y > endY) {
								for (int m = 0; m < y - endY; m++) {
									GameState.rowSteps--;
								}
							}
							dispatchAction(actionSelect);
						}
					} else if (logic.world.battle.player.unitSelected == 0 && logic.world.battle.player.confirmOpen == 0
							&& logic.world.battle.player.menuLevel == 0) {
						// With nothing selected and no menu open, drags and arrows work as above,
						// but the arrow boxes sit at map-view positions.
						if (GameState.touchX - GameState.downX > 50) {
							int x = (GameState.touchX - GameState.downX) / 50;
							for (int i = 0; i < x; i++) {
								dispatchAction(actionMoveLeft);
							}
						} else if (GameState.downX - GameState.touchX > 50) {
							int x = (GameState.downX - GameState.touchX) / 50;
							for (int i = 0; i < x; i++) {
								dispatchAction(actionMoveRight);
							}
						} else if (GameState.touchY - GameState.downY > 50) {
							int x = (GameState.touchY - GameState.downY) / 50;
							for (int i = 0; i < x; i++) {
								dispatchAction(actionMoveUp);
							}
						} else if (GameState.downY - GameState.touchY > 50) {
							int x = (GameState.downY - GameState.touchY) / 50;
							for (int i = 0; i < x; i++) {
								dispatchAction(actionMoveDown);
							}
						} else if (GameState.touchX >= 0 && GameState.touchY >= 224
								&& GameState.touchX <= 24 && GameState.touchY <= 256) {
							dispatchAction(actionMoveLeft);
						} else if (GameState.touchX >= 640 && GameState.touchY >= 224
								&& GameState.touchX <= 664 && GameState.touchY <= 256) {
							dispatchAction(actionMoveRight);
						} else if (GameState.touchX >= 320 && GameState.touchY >= 0
								&& GameState.touchX <= 352 && GameState.touchY <= 24) {
							dispatchAction(actionMoveUp);
						} else if (GameState.touchX >= 320 && GameState.touchY >= 448
								&& GameState.touchX <= 352 && GameState.touchY <= 472) {
							dispatchAction(actionMoveDown);
						} else if (GameState.touchX >= 690 && GameState.touchY >= 420
								&& GameState.touchX <= 790 && GameState.touchY <= 470) {
							dispatchAction(actionCancel);

						} else {
							// The on-screen position is the map cell minus the scroll expressed in
							// cells, using cells 90 units wide and 80 high. Here the horizontal
							// difference goes into rowSteps and the vertical one into columnSteps.
							// With mapX 5 and scrollX 180, x is 5 - 2 = 3; a tap at x 400 gives
							// endX = (400 - 12) / 90 = 4, so rowSteps is 1.
							int x = logic.world.battle.player.mapX - logic.world.battle.player.scrollX / 90;
							int y = logic.world.battle.player.mapY - logic.world.battle.player.scrollY / 80;
							int endX = (GameState.touchX - 12) / 90;
							int endY = (GameState.touchY - 35) / 80;
							GameState.columnSteps = 0;
							GameState.rowSteps = 0;
							if (x < endX) {
								for (int m = 0; m < endX - x; m++) {
									GameState.rowSteps++;
								}
							} else if (x > endX) {
								for (int m = 0; m < x - endX; m++) {
									GameState.rowSteps--;
								}
							}
							if (y < endY) {
								for (int m = 0; m < endY - y; m++) {
									GameState.columnSteps++;
								}
							} else if (y > endY) {
								for (int m = 0; m < y - endY; m++) {
									GameState.columnSteps--;
								}
							}

							dispatchAction(actionSelect);
						}
					} else if (logic.world.battle.player.menuLevel == 1 && logic.world.battle.player.confirmOpen == 0) {
						// The tests are nested ranges sharing the same top: 100 to 160, 100 to 220
						// and 100 to 280. Checked in order, they pick rows 0, 1 and 2, each 60
						// units tall. Reaching row 0 from cursor 2 takes two up moves, since no
						// wrap is used.
						GameState.touchY += 50;
						if (GameState.touchX >= 300 && GameState.touchY >= 100
								&& GameState.touchX <= 540 && GameState.touchY <= 160) {
							if (logic.world.battle.player.commandMenu.cursor == 1) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.commandMenu.cursor == 2) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}

						else if (GameState.touchX >= 300 && GameState.touchY >= 100
								&& GameState.touchX <= 540 && GameState.touchY <= 220) {
							if (logic.world.battle.player.commandMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.commandMenu.cursor == 2) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}

						else if (GameState.touchX >= 300 && GameState.touchY >= 100
								&& GameState.touchX <= 540 && GameState.touchY <= 280) {
							if (logic.world.battle.player.commandMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.commandMenu.cursor == 1) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}

					}

					else if (logic.world.battle.player.confirmOpen == 1) {
						// Confirm menu: the same three rows as the settings screen. Each pair of
						// ifs is not chained, so the second test reads the cursor after any move
						// the first one made.
						if (GameState.touchX >= 155 && GameState.touchY >= 220
								&& GameState.touchX <= 635 && GameState.touchY <= 290) {
							if (logic.world.battle.player.confirmMenu.cursor == 1) {
								dispatchAction(actionMoveUp);
							}
							if (logic.world.battle.player.confirmMenu.cursor == 2) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else if (GameState.touchX >= 155 && GameState.touchY >= 290
								&& GameState.touchX <= 635 && GameState.touchY <= 360) {
							if (logic.world.battle.player.confirmMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
							}
							if (logic.world.battle.player.confirmMenu.cursor == 2) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}

						else if (GameState.touchX >= 155 && GameState.touchY >= 360
								&& GameState.touchX <= 635 && GameState.touchY <= 430) {
							if (logic.world.battle.player.confirmMenu.cursor == 0) {
								dispatchAction(actionMoveUp);
							}
							if (logic.world.battle.player.confirmMenu.cursor == 1) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						}

						else if (GameState.touchX >= 745 && GameState.touchY >= 0
								&& GameState.touchX <= 790 && GameState.touchY <= 45) {
							dispatchAction(actionCancel);
						}
					}

					else if (logic.world.battle.player.menuLevel == 2 && logic.world.battle.player.actionIndex == 0) {
						// Action menu: four rows of 60 units from y 100, chosen by nested ranges
						// in the same way as the command menu above.
						GameState.touchY += 50;
						if (GameState.touchX >= 300 && GameState.touchY >= 100
								&& GameState.touchX <= 540 && GameState.touchY <= 160) {
							if (logic.world.battle.player.actionMenu.cursor == 1) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.actionMenu.cursor == 2) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.actionMenu.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}

						else if (GameState.touchX >= 300 && GameState.touchY >= 100
								&& GameState.touchX <= 540 && GameState.touchY <= 220) {
							if (logic.world.battle.player.actionMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.actionMenu.cursor == 2) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.actionMenu.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}

						else if (GameState.touchX >= 300 && GameState.touchY >= 100
								&& GameState.touchX <= 540 && GameState.touchY <= 280) {
							if (logic.world.battle.player.actionMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.actionMenu.cursor == 1) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.actionMenu.cursor == 3) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}

						else if (GameState.touchX >= 300 && GameState.touchY >= 100
								&& GameState.touchX <= 540 && GameState.touchY <= 340) {
							if (logic.world.battle.player.actionMenu.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.actionMenu.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.actionMenu.cursor == 2) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}

					}

					// 1
					else if (logic.world.battle.player.menuLevel == 2 && logic.world.battle.player.actionIndex == 1
							&& logic.world.battle.player.effectMode == 0) {
						// First list: six rows of 60 units from y 120 in shifted units, chosen by
						// nested ranges and holding items 0 to 5 reached with direct moves.
						GameState.touchY += 50;
						if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 180) {
							if (logic.world.battle.player.firstList.cursor == 1) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.firstList.cursor == 2) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.firstList.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.firstList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.firstList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 2
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 240) {
							if (logic.world.battle.player.firstList.cursor == 0) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 2) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.firstList.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.firstList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.firstList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 3
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 300) {
							if (logic.world.battle.player.firstList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 1) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 3) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.firstList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.firstList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 4
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 360) {
							if (logic.world.battle.player.firstList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 2) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 4) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.firstList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 5
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 420) {
							if (logic.world.battle.player.firstList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 2) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 3) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 5) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 6
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 480) {
							if (logic.world.battle.player.firstList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 2) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 3) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.firstList.cursor == 4) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}
					}
					// 2
					else if (logic.world.battle.player.menuLevel == 2 && logic.world.battle.player.actionIndex == 2
							&& logic.world.battle.player.effectMode == 0) {
						// Second list: five rows, otherwise laid out like the first list.
						GameState.touchY += 50;
						if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 180) {
							if (logic.world.battle.player.secondList.cursor == 1) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.secondList.cursor == 2) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.secondList.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.secondList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 2
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 240) {
							if (logic.world.battle.player.secondList.cursor == 0) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.secondList.cursor == 2) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.secondList.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.secondList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 3
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 300) {
							if (logic.world.battle.player.secondList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.secondList.cursor == 1) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.secondList.cursor == 3) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.secondList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 4
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 360) {
							if (logic.world.battle.player.secondList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.secondList.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.secondList.cursor == 2) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.secondList.cursor == 4) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 5
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 420) {
							if (logic.world.battle.player.secondList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.secondList.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.secondList.cursor == 2) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.secondList.cursor == 3) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}
					}
					// 3
					else if (logic.world.battle.player.menuLevel == 2 && logic.world.battle.player.actionIndex == 3
							&& logic.world.battle.player.effectMode == 0) {
						// Third list: six rows, laid out like the first list.
						GameState.touchY += 50;
						if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 180) {
							if (logic.world.battle.player.thirdList.cursor == 1) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.thirdList.cursor == 2) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.thirdList.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.thirdList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.thirdList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 2
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 240) {
							if (logic.world.battle.player.thirdList.cursor == 0) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 2) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.thirdList.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.thirdList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.thirdList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 3
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 300) {
							if (logic.world.battle.player.thirdList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 1) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 3) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.thirdList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.thirdList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 4
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 360) {
							if (logic.world.battle.player.thirdList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 2) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 4) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.thirdList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 5
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 420) {
							if (logic.world.battle.player.thirdList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 2) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 3) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 5) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						}
						// 6
						else if (GameState.touchX >= 410 && GameState.touchY >= 120
								&& GameState.touchX <= 650 && GameState.touchY <= 480) {
							if (logic.world.battle.player.thirdList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 2) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 3) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.thirdList.cursor == 4) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}
					}

					else if (logic.world.battle.player.menuLevel == 3) {
						// Detail view: the small box at 630 to 680 by 0 to 50 cancels, a tap in
						// the large area sends one down move, and any other tap cancels. No shift
						// is applied here.
						if (GameState.touchX >= 630 && GameState.touchY >= 0
								&& GameState.touchX <= 680 && GameState.touchY <= 50) {
							dispatchAction(actionCancel);
						} else if (GameState.touchX >= 140 && GameState.touchY >= 50
								&& GameState.touchX <= 830 && GameState.touchY <= 500) {
							dispatchAction(actionMoveDown);
						} else {
							dispatchAction(actionCancel);
						}
					}
					else if (logic.world.battle.player.effectMode > 0) {
						GameState.touchY += 50;
						// at most six rows are shown
						int effectRows = 0;
						if (logic.world.battle.player.effectList.count > 5) {
							effectRows = 6;
						} else {
							effectRows = logic.world.battle.player.effectList.count;
						}

						// Each row responds only when effectRows reaches its row number, so a tap
						// on a row past the end of the list falls through to cancel. Rows are 60
						// units tall from y 115 in shifted units.
						if (effectRows > 0 && GameState.touchX >= 10
								&& GameState.touchY >= 115 && GameState.touchX <= 785
								&& GameState.touchY <= 175) {
							if (logic.world.battle.player.effectList.cursor == 1) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.effectList.cursor == 2) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.effectList.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.effectList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.effectList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						} else if (effectRows >= 2 && GameState.touchX >= 10
								&& GameState.touchY >= 175 && GameState.touchX <= 785
								&& GameState.touchY <= 235) {
							if (logic.world.battle.player.effectList.cursor == 0) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 2) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.effectList.cursor == 3) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.effectList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.effectList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						} else if (effectRows >= 3 && GameState.touchX >= 10
								&& GameState.touchY >= 235 && GameState.touchX <= 785
								&& GameState.touchY <= 295) {
							if (logic.world.battle.player.effectList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 1) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 3) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.effectList.cursor == 4) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.effectList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						} else if (effectRows >= 4 && GameState.touchX >= 10
								&& GameState.touchY >= 295 && GameState.touchX <= 785
								&& GameState.touchY <= 355) {
							if (logic.world.battle.player.effectList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 2) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 4) {
								dispatchAction(actionMoveUp);
							} else if (logic.world.battle.player.effectList.cursor == 5) {
								dispatchAction(actionMoveUp);
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						} else if (effectRows >= 5 && GameState.touchX >= 10
								&& GameState.touchY >= 355 && GameState.touchX <= 785
								&& GameState.touchY <= 415) {
							if (logic.world.battle.player.effectList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 2) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 3) {
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 5) {
								dispatchAction(actionMoveUp);
							}
							dispatchAction(actionSelect);
						} else if (effectRows >= 6 && GameState.touchX >= 10
								&& GameState.touchY >= 415 && GameState.touchX <= 785
								&& GameState.touchY <= 475) {
							if (logic.world.battle.player.effectList.cursor == 0) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 1) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 2) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 3) {
								dispatchAction(actionMoveDown);
								dispatchAction(actionMoveDown);
							} else if (logic.world.battle.player.effectList.cursor == 4) {
								dispatchAction(actionMoveDown);
							}
							dispatchAction(actionSelect);
						} else {
							dispatchAction(actionCancel);
						}
					}
				}
			}
		}

		// The frame is presented once here, after all actions, so a tap that sends several moves
		// still draws a single frame.
		GameState.inputIdle = 1;
		if (GameState.redrawPending == 1)

		{
			GameState.redrawPending = 0;
			presentFrame();
		}
	}

	// forwards an action to the game logic and marks the frame for redrawing
	private void dispatchAction(int action) {
		// Every call marks a redraw, even for a value that has no case. Only cancel (5) and select
		// (8) check for the -1 result that resets and leaves the game; the results of the other
		// actions are discarded.
		GameState.redrawPending = 1;
		switch (action) {
		case 1:
			logic.process(1);
			break;
		case 2:
			logic.process(2);
			break;
		case 3:
			logic.process(3);
			break;
		case 4:
			logic.process(4);
			break;
		case 5:
			if (logic.process(5) == -1) {
				GameState.resetGame();
				GameState.exitGame();
			}
			break;
		case 6:
			logic.process(6);
			break;
		case 7:
			logic.process(7);
			break;
		case 8:
			if (logic.process(8) == -1) {
				GameState.resetGame();
				GameState.exitGame();
			}
			break;
		default:
			break;
		}
	}
}
