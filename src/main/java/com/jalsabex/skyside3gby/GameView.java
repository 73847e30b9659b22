/*
 * Collects drawing requests from game code into static parallel arrays and paints them in onDraw,
 * and also serves as the key handler that drives the main menu, save loading and in-game input on
 * worker threads. The static methods feed two queues. The show, blit and fill-rect calls append
 * entries counted by entryCount and flagged by dirty; the add calls append items counted by
 * itemCount and picked up through drawMode 2, while showBackground sets drawMode 1. Both queues
 * write the same coordinate, text and image-name arrays at their own counters. Callers pass
 * coordinates on an 800-wide logical canvas scaled by scale/1000, and several calls post messages,
 * some carrying a packed rectangle, to the static handler.
 */
package com.jalsabex.skyside3gby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelXorXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Acts as the View that paints the queues and as the Runnable whose run() handles at most one
 * pending key press per thread started on it.
 */
public class GameView extends View implements Runnable {

	/**
	 * 0 means nothing to draw from this path, 1 repaints the background plus imageName, and 2
	 * paints the itemCount items; onDraw resets it to 0 after either.
	 */
	static int drawMode = 0;
	/**
	 * Next free item index and the number of queued items; onDraw resets it to 0 after painting,
	 * and the add methods never check it against maxEntries.
	 */
	static int itemCount;
	/**
	 * Last file name passed in; drawMode 1 decodes this name, and the other paths copy it into
	 * imageNames.
	 */
	static String imageName;
	Bitmap bitmap;
	Bitmap background;
	/**
	 * Capacity of every per-entry array; the wrapping show methods reset entryCount to 0 when it
	 * reaches maxEntries - 1, so they never write index 4999.
	 */
	static int maxEntries = 5000;
	/**
	 * Capacity of the bitmap cache arrays, though onDraw wraps cacheCount at 100, so only the
	 * first 100 slots are used.
	 */
	static int maxBitmaps = 1000;
	/**
	 * Scaled top-left corner of image entries and items; index 0 also positions the drawMode 1
	 * picture.
	 */
	static int[] posX = new int[maxEntries];
	static int[] posY = new int[maxEntries];
	/**
	 * Item kind codes read by the drawMode 2 loop: 1 image, 2 text, 4 outline, 5 white fill, 6
	 * black fill, 7 XOR fill, 8 sub-image blit, 9 white or skin-coloured fill; any other code
	 * draws nothing.
	 */
	static int[] itemTypes = new int[maxEntries];
	/**
	 * Menu whose state, selection, settings and game objects run() reads and changes; its own
	 * thread is started in the constructor.
	 */
	GameMenu menu = new GameMenu();
	static String textValue;
	/**
	 * Set to 1 by every entry method and cleared by onDraw before it paints the entry queue.
	 */
	static int dirty = 0;
	/**
	 * Entry kind codes for the dirty path: 1 image, 2 text, 4 outline, 6 and 9 white fill, 8
	 * sub-image blit.
	 */
	static int[] entryTypes = new int[maxEntries];
	static int entryCount = 0;
	/**
	 * Font size in logical units, multiplied by scale/1000 when drawn; the text overloads default
	 * it to 50.
	 */
	static int[] textSizes = new int[maxEntries];
	static String[] texts = new String[maxEntries];
	static int[] textX = new int[maxEntries];
	static int[] textY = new int[maxEntries];
	/**
	 * Rectangle edges for fills, outlines and blits, stored in view pixels after 50 has been taken
	 * off the logical y values.
	 */
	static int[] rectLeft = new int[maxEntries];
	static int[] rectTop = new int[maxEntries];
	static int[] rectRight = new int[maxEntries];
	static int[] rectBottom = new int[maxEntries];
	/**
	 * Source origin inside the bitmap for blits, stored unscaled because it addresses bitmap
	 * pixels.
	 */
	static int[] srcLeft = new int[maxEntries];
	static int[] srcTop = new int[maxEntries];
	/**
	 * Decoded bitmaps and the names they were loaded under, written together at the same slot and
	 * matched by name in onDraw.
	 */
	Bitmap[] bitmapCache = new Bitmap[maxBitmaps];
	String[] bitmapCacheNames = new String[maxBitmaps];
	/**
	 * Next cache slot to fill and also the search limit; after it wraps at 100 the search covers
	 * only slots below it, so bitmaps still held in higher slots are decoded again.
	 */
	int cacheCount = 0;
	final double density = getResources().getDisplayMetrics().density;
	/**
	 * Drawable resource names per entry or item, with "_c" appended when GameCore.skinMode is 1,
	 * so a different resource name is looked up.
	 */
	static String[] imageNames = new String[maxEntries];
	/**
	 * 1 asks for the bold white typeface, which applies only when GameCore.skinMode is 1.
	 */
	static int[] textBold = new int[maxEntries];
	/**
	 * Per-mille factor from logical to view pixels, set to width*1000/800 only when onDraw handles
	 * drawMode 1 or 2; until then it is 0.0 and every scaled coordinate becomes 0. The division is
	 * integer, so a 1280-pixel view gives 1600 and a 1000-pixel view gives 1250.
	 */
	static double scale;

	/**
	 * Starts one thread on this view's run(), which does work only if GameCore.keyHandlerIdle is
	 * 1, and one on the menu, then stores a new GameHandler in the static handler the static
	 * methods post to.
	 */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		new Thread(this).start();
		new Thread(menu).start();
		handler = new GameHandler(this);
	}

	/**
	 * Shared by every static method and replaced each time a GameView is constructed.
	 */
	static public Handler handler;

	/**
	 * Paints the entry queue first when dirty is 1, then either the background picture or the item
	 * queue depending on drawMode, clearing each flag and count after use so that a later draw
	 * with no new requests paints nothing from the queues.
	 */
	@Override
	public void onDraw(Canvas gc) {

		if (dirty == 1) {
			dirty = 0;

			for (int rr = 0; rr < entryCount; rr++) {
				Log.v("DirctNo", String.valueOf(entryCount));
				if (entryTypes[rr] == 2) {
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					Log.v("drawtextDirct", String.valueOf(texts[rr]));
					// Text size is scaled like coordinates: size 50 at scale 1600 gives 80.
					paint.setTextSize((int) ((textSizes[rr] * scale / 1000.0)));
					
					// Bold and white apply only to skinMode 1 entries flagged bold; other text
					// keeps the default Paint colour.
					if(GameCore.skinMode == 1 && textBold[rr] == 1)
					{
						Typeface font = Typeface.create("隶书",Typeface.BOLD);
						paint.setTypeface(font);
						paint.setColor(Color.WHITE);
						
					}
					
					// textX and textY were scaled when queued and give the baseline origin.
					gc.drawText(texts[rr], (textX[rr]), (textY[rr]), paint);
				} else if (entryTypes[rr] == 1) {

					// The resource id is looked up on every pass, even when the bitmap then comes
					// from the cache.
					int imageID = getResources().getIdentifier(imageNames[rr],
							"drawable", "com.jalsabex.skyside3gby");

					int t = 0;

					// Linear search by name: a hit leaves t at that slot, and a miss leaves t
					// equal to cacheCount.
					for (t = 0; t < cacheCount; t++) {
						if (imageNames[rr].equals(bitmapCacheNames[t])) {
							break;
						}
					}
					// A miss is folded into t = 0. With a, b, c cached, "d" gives t = 3, then 0,
					// and is decoded, while "b" gives t = 1 and reuses the cached bitmap.
					if (t >= cacheCount) {
						t = 0;
					}

					// slot 0 doubles as the miss marker, so it is always reloaded
					if (t == 0) {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferredConfig = GameCore.bitmapConfig;
						opt.inPurgeable = GameCore.bitmapPurgeable;
						opt.inInputShareable = true;

						bitmap = SurfaceGameView.decodeRaw(getResources(), imageID, opt);
						// A decoded bitmap is always stored at cacheCount, whatever t was.
						bitmapCache[cacheCount] = bitmap;
						bitmapCacheNames[cacheCount] = imageNames[rr];
						cacheCount++;
						// Wraps at 100 even though the arrays hold maxBitmaps; later decodes
						// overwrite from slot 0.
						if (cacheCount >= 100) {
							cacheCount = 0;
						}

						Log.v("picname", String.valueOf(imageNames[rr]));

					} else {
						bitmap = bitmapCache[t];
					}

					double w = bitmap.getWidth();
					double h = bitmap.getHeight();
					// The image is drawn at its own size times scale/1000: a 100x50 bitmap at
					// scale 1600 covers 160x80 pixels from posX, posY.
					Rect r2 = new Rect(posX[rr],posY[rr],posX[rr]+(int) (w*scale/1000.0),posY[rr]+(int) (h*scale/1000.0));
					gc.drawBitmap(bitmap, null, r2, null);
				} else if (entryTypes[rr] == 4) {
					Paint paint1 = new Paint();
					paint1.setStyle(Paint.Style.STROKE);
					paint1.setStrokeWidth(2);
					// The stroke uses the default Paint colour at width 2.
					gc.drawRect(new Rect(rectLeft[rr], rectTop[rr],
							rectRight[rr], rectBottom[rr]), paint1);
				}

				else if (entryTypes[rr] == 6) {
					Paint paint1 = new Paint();
					paint1.setStyle(Paint.Style.FILL);
					paint1.setColor(Color.WHITE);

					gc.drawRect(new Rect(rectLeft[rr], rectTop[rr],
							rectRight[rr], rectBottom[rr]), paint1);
				} else if (entryTypes[rr] == 8) {
					int imageID = getResources().getIdentifier(imageNames[rr],
							"drawable", "com.jalsabex.skyside3gby");

					// Same name-keyed cache lookup as for image entries.
					int t = 0;

					for (t = 0; t < cacheCount; t++) {
						if (imageNames[rr].equals(bitmapCacheNames[t])) {
							break;
						}
					}
					if (t >= cacheCount) {
						t = 0;
					}

					if (t == 0) {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferredConfig = GameCore.bitmapConfig;
						opt.inPurgeable = GameCore.bitmapPurgeable;
						opt.inInputShareable = true;

						bitmap = SurfaceGameView.decodeRaw(getResources(), imageID, opt);
						bitmapCache[cacheCount] = bitmap;
						bitmapCacheNames[cacheCount] = imageNames[rr];
						cacheCount++;
						if (cacheCount >= 100) {
							cacheCount = 0;
						}

						Log.v("picname", String.valueOf(imageNames[rr]));

					} else {
						bitmap = bitmapCache[t];
					}

					// Destination size in view pixels; dividing it back by scale/1000 gives the
					// source size in bitmap pixels, so the copied region has the same
					// magnification as whole images. For example, 160 pixels wide at scale 1600
					// reads 100 bitmap pixels from srcLeft.
					double w = rectRight[rr] - rectLeft[rr];
					double h = rectBottom[rr] - rectTop[rr];

					Rect s1 = new Rect(rectLeft[rr],rectTop[rr],rectRight[rr],rectBottom[rr]);
					Rect s2 = new Rect(srcLeft[rr],srcTop[rr],srcLeft[rr]+(int)(w*1000.0/scale),srcTop[rr]+(int)(h*1000.0/scale));
					gc.drawBitmap(bitmap, s2, s1, null);
				} else if (entryTypes[rr] == 9) {
					Paint paint1 = new Paint();
					paint1.setStyle(Paint.Style.FILL);
					paint1.setColor(Color.WHITE);

					gc.drawRect(new Rect(rectLeft[rr], rectTop[rr],
							rectRight[rr], rectBottom[rr]), paint1);
				}
			}

			// Reset after painting so the next entry call starts the queue again at index 0.
			entryCount = 0;
		}

		if (drawMode == 1) {
			drawMode = 0;

			// The background resource is decoded with default options on every drawMode 1 pass, is
			// not cached, and is stretched over the whole view.
			background = SurfaceGameView.decodeRaw(getResources(), R.drawable._01, null);

			Rect r1 = new Rect(0, 0, this.getWidth(), this.getHeight());

			Log.v(String.valueOf(this.getWidth()) + " dd", String.valueOf(this.getHeight()));

			gc.drawBitmap(background, null, r1, null);
			// scale is refreshed here before the picture is sized, but showBackground already
			// computed posX[0] and posY[0] with the previous value.
			scale = this.getWidth()*1000/800;

			Log.v(String.valueOf(this.getWidth()), "1");

			int imageID = getResources().getIdentifier(imageName, "drawable",
					"com.jalsabex.skyside3gby");

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = GameCore.bitmapConfig;
			opt.inPurgeable = GameCore.bitmapPurgeable;
			opt.inInputShareable = true;

			bitmap = SurfaceGameView.decodeRaw(getResources(), imageID, opt);

			double w = bitmap.getWidth();
			double h = bitmap.getHeight();
			// Sized from the decoded bitmap in the same way as an image entry.
			Rect r2 = new Rect(posX[0],posY[0],posX[0]+(int) (w*scale/1000.0),posY[0]+(int) (h*scale/1000.0));

			gc.drawBitmap(bitmap, null, r2, null);

			Log.v(String.valueOf(posX[0]), String.valueOf(posY[0])+" s "+scale);

			Log.v(String.valueOf(bitmap.getWidth()),
					String.valueOf(bitmap.getHeight()));

		} else if (drawMode == 2) {
			drawMode = 0;
			// Refreshed before the loop so bitmap and text sizes follow the current width, while
			// item coordinates were already scaled when queued.
			scale = this.getWidth()*1000/800;

			for (int i = 0; i < itemCount; i++) {

				Log.v("PicAmount", String.valueOf(itemCount));
				if (itemTypes[i] == 2) {
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					Log.v("drawtext", String.valueOf(texts[i]));
					paint.setTextSize((int) ((textSizes[i] * scale / 1000.0)));
					
					if(GameCore.skinMode == 1 && textBold[i] == 1)
					{
						Typeface font = Typeface.create("隶书",Typeface.BOLD);
						paint.setTypeface(font);
						paint.setColor(Color.WHITE);
					}
					gc.drawText(texts[i], (textX[i]), (textY[i]), paint);
				} else if (itemTypes[i] == 1) {

					int imageID = getResources().getIdentifier(imageNames[i],
							"drawable", "com.jalsabex.skyside3gby");

					// Same name-keyed cache lookup as in the entry path.
					int t = 0;

					for (t = 0; t < cacheCount; t++) {
						if (imageNames[i].equals(bitmapCacheNames[t])) {
							break;
						}
					}
					if (t >= cacheCount) {
						t = 0;
					}

					if (t == 0) {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferredConfig = GameCore.bitmapConfig;
						opt.inPurgeable = GameCore.bitmapPurgeable;
						opt.inInputShareable = true;

						bitmap = SurfaceGameView.decodeRaw(getResources(), imageID, opt);
						bitmapCache[cacheCount] = bitmap;
						bitmapCacheNames[cacheCount] = imageNames[i];
						cacheCount++;
						if (cacheCount >= 100) {
							cacheCount = 0;
						}

						Log.v("picname", String.valueOf(imageNames[i]));

					} else {
						bitmap = bitmapCache[t];
					}
					double w = bitmap.getWidth();
					double h = bitmap.getHeight();
					Rect r2 = new Rect(posX[i],posY[i],posX[i]+(int) (w*scale/1000.0),posY[i]+(int) (h*scale/1000.0));

					gc.drawBitmap(bitmap, null, r2, null);
				} else if (itemTypes[i] == 4) {
					Paint paint1 = new Paint();
					paint1.setStyle(Paint.Style.STROKE);
					paint1.setStrokeWidth(2);
					
					// skinMode 1 replaces the default outline colour with a fixed opaque colour.
					if(GameCore.skinMode == 1)
					{
						paint1.setARGB(255,180,106,41);
					}
					gc.drawRect(new Rect(rectLeft[i], rectTop[i],
							rectRight[i], rectBottom[i]), paint1);
				}

				else if (itemTypes[i] == 6) {
					Paint paint1 = new Paint();
					paint1.setStyle(Paint.Style.FILL);
					paint1.setColor(Color.BLACK);

					gc.drawRect(new Rect(rectLeft[i], rectTop[i],
							rectRight[i], rectBottom[i]), paint1);
				} else if (itemTypes[i] == 5) {
					Paint paint1 = new Paint();
					paint1.setStyle(Paint.Style.FILL);
					paint1.setColor(Color.WHITE);


					gc.drawRect(new Rect(rectLeft[i], rectTop[i],
							rectRight[i], rectBottom[i]), paint1);
				} else if (itemTypes[i] == 7) {
					Paint paint1 = new Paint();
					
				    // Each pixel under the rectangle is combined with white by XOR instead of
				    // being painted over.
				    paint1.setXfermode( new PixelXorXfermode( Color.WHITE ) );
					paint1.setStyle(Paint.Style.FILL);
				
					if(Build.VERSION.SDK_INT >= 11)
					{
						gc.drawRect(new Rect(rectLeft[i], rectTop[i],
								rectRight[i], rectBottom[i]), paint1);
					}
					else
					{
						gc.drawRect(new Rect(rectLeft[i], rectTop[i],
								rectRight[i], rectBottom[i]), paint1);
					}
					
					paint1.setXfermode( null );
				}
				else if (itemTypes[i] == 8) {
					int imageID = getResources().getIdentifier(imageNames[i],
							"drawable", "com.jalsabex.skyside3gby");

					// Same name-keyed cache lookup as for image items.
					int t = 0;

					for (t = 0; t < cacheCount; t++) {
						if (imageNames[i].equals(bitmapCacheNames[t])) {
							break;
						}
					}
					if (t >= cacheCount) {
						t = 0;
					}

					if (t == 0) {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferredConfig = GameCore.bitmapConfig;
						opt.inPurgeable = GameCore.bitmapPurgeable;
						opt.inInputShareable = true;

						bitmap = SurfaceGameView.decodeRaw(getResources(), imageID, opt);
						bitmapCache[cacheCount] = bitmap;
						bitmapCacheNames[cacheCount] = imageNames[i];
						cacheCount++;
						if (cacheCount >= 100) {
							cacheCount = 0;
						}

						Log.v("picname", String.valueOf(imageNames[i]));

					} else {
						bitmap = bitmapCache[t];
					}
					
					double w = rectRight[i] - rectLeft[i];
					double h = rectBottom[i] - rectTop[i];

					Rect s1 = new Rect(rectLeft[i],rectTop[i],rectRight[i],rectBottom[i]);
					Rect s2 = new Rect(srcLeft[i],srcTop[i],srcLeft[i]+(int)(w*1000.0/scale),srcTop[i]+(int)(h*1000.0/scale));
					gc.drawBitmap(bitmap, s2, s1, null);
				} else if (itemTypes[i] == 9) {
					Paint paint1 = new Paint();
					paint1.setStyle(Paint.Style.FILL);
					paint1.setColor(Color.WHITE);
					
					// skinMode 1 swaps the white fill for a fixed opaque colour.
					if(GameCore.skinMode == 1)
					{
						paint1.setARGB(255,198,151,81);
					}

					gc.drawRect(new Rect(rectLeft[i], rectTop[i],
							rectRight[i], rectBottom[i]), paint1);
				}
			}

			// Reset so the next add call starts the item queue at index 0.
			itemCount = 0;
		}
	}

	/**
	 * Queues a drawMode 1 repaint of the background plus filename at logical x, y, posts a message
	 * to the handler, then blocks the calling thread for ms milliseconds; the position is scaled
	 * with the scale from the previous draw.
	 */
	public static void showBackground(int ms, String filename, int x, int y) {
		imageName = filename;
		drawMode = 1;
		itemTypes[0] = 3;
		posX[0] = (int)(x*scale/1000.0);
		posY[0] = (int)(y*scale/1000.0);

		Log.v(imageName, "2");
		Log.v(posX + "", posY + "");

		Message message = new Message();
		message.what = -100;
		handler.sendMessage(message);

		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public static void showBackground(int ms, String filename) {
		showBackground(ms, filename, 0, 0);
	}

	public static void showImage(int ms, String filename, int x, int y) {
		showImage(ms, filename, x, y, 0, 0);
	}

	/**
	 * Queues an image entry at logical x, y. With newx and newy both 0, the message and any delay
	 * depend on ms and on whether this is the first entry; otherwise a packed rectangle from (x,
	 * y) to (newx, newy) is always posted, with no delay.
	 */
	public static void showImage(int ms, String filename, int x, int y,
			int newx, int newy) {
		if (newx == 0 && newy == 0) {

			imageName = filename;
			dirty = 1;

			entryTypes[entryCount] = 1;
			imageNames[entryCount] = imageName;
			
			if (GameCore.skinMode == 1) {
				imageNames[entryCount] = imageNames[entryCount] + "_c";
			}

			posX[entryCount] = (int)(x*scale/1000.0);
			posY[entryCount] = (int)(y*scale/1000.0);

			Log.v("DirctNo", String.valueOf(entryCount) + " showcg ");

			// There are four cases. With ms set on a later entry it posts what = -200; with ms set
			// on the first entry it posts the negated packed point; with ms 0 on the first entry
			// it posts the positive packed point; with ms 0 on a later entry it only queues.
			// Message fields are read before entryCount advances, so they describe the slot just
			// filled.
			if (ms != 0 && entryCount != 0) {
				Message message = new Message();
				message.what = -200;
				entryCount++;
				handler.sendMessage(message);
				GameCore.delay(ms);
			} else if (entryCount == 0 && ms != 0) {
				Message message = new Message();
				message.arg1 = (posY[entryCount]);
				message.arg2 = (posX[entryCount]);
				// The point is packed as left = posX and bottom = posY, so posX 160 and posY 80
				// give -1600080; it splits cleanly only while posY stays between 0 and 9999.
				message.what = -(posX[entryCount] * 10000 + posY[entryCount]);
				entryCount++;
				handler.sendMessage(message);
				GameCore.delay(ms);
			} else if (entryCount == 0 && ms == 0) {
				Message message = new Message();
				message.arg1 = (posY[entryCount]);
				message.arg2 = (posX[entryCount]);
				message.what = posX[entryCount] * 10000 + posY[entryCount];
				entryCount++;
				handler.sendMessage(message);
				GameCore.delay(ms);
			} else {
				entryCount++;
			}

		} else {
			imageName = filename;
			dirty = 1;

			entryTypes[entryCount] = 1;
			imageNames[entryCount] = imageName;
			
			if (GameCore.skinMode == 1) {
				imageNames[entryCount] = imageNames[entryCount] + "_c";
			}
			posX[entryCount] = (int)(x*scale/1000.0);
			posY[entryCount] = (int)(y*scale/1000.0);

			int scaledNewX = (int)(newx*scale/1000.0);
			int scaledNewY = (int)(newy*scale/1000.0);
			Message message = new Message();
			message.arg1 = (posY[entryCount]);

			message.arg2 = (scaledNewX);

			// Packs left = posX and bottom = the scaled newy, with top in arg1 and right in arg2,
			// in the same layout as sendRect.
			message.what = posX[entryCount] * 10000 + scaledNewY;

			entryCount++;
			handler.sendMessage(message);
		}
	}

	// stores the key code and handles it on a worker thread
	public final int startGame(int level) {
		// inputState and scanCode receive the same code, but run() reads only scanCode; the method
		// always returns 0.
		GameCore.inputState = level;

		GameCore.scanCode = level;

		new Thread(this).start();

		return 0;
	}

	// the area to redraw is packed as what = left * 10000 + bottom, arg1 = top, arg2 = right
	public static void sendRect(int x1, int y1, int x2, int y2) {
		Message message = new Message();
		// Each coordinate is scaled on its own and no 50 is taken off y: (100, 50)-(200, 150) at
		// scale 1600 gives top 80, right 320 and what = 160*10000 + 240 = 1600240.
		message.arg1 = (int)(y1*scale/1000.0);
		message.arg2 = (int)(x2*scale/1000.0);
		message.what = (int)(x1*scale/1000.0) * 10000 + (int)(y2*scale/1000.0);

		handler.sendMessage(message);
	}

	public static void addImage(String filename) {
		addImage(filename, 0, 0);
	}

	/**
	 * Queues an image item at logical x, y and selects drawMode 2; nothing is posted, so the item
	 * is painted at the next onDraw.
	 */
	public static void addImage(String filename, int x, int y) {
		imageName = filename;
		drawMode = 2;
		itemTypes[itemCount] = 1;
		imageNames[itemCount] = imageName;
		
		if (GameCore.skinMode == 1) {
			imageNames[itemCount] = imageNames[itemCount] + "_c";
		}

		posX[itemCount] = (int)(x*scale/1000.0);
		posY[itemCount] = (int)(y*scale/1000.0);

		itemCount++;
	}
	
	
	/**
	 * Corners are two logical points, and 50 is taken off both y values before scaling: y1 = 100
	 * at scale 1600 gives top 80.
	 */
	public static void addFill(int x1, int y1,int x2,int y2) {
		drawMode = 2;

		rectLeft[itemCount] = (int)(x1*scale/1000.0);
		rectTop[itemCount] = (int)((y1-50)*scale/1000.0);
		rectRight[itemCount] = (int)(x2*scale/1000.0);
		rectBottom[itemCount] = (int)((y2-50)*scale/1000.0);
		itemTypes[itemCount] = 9;
		itemCount++;
	}

	/**
	 * Unlike the other add methods it leaves drawMode unchanged, so the outline is painted only if
	 * another call sets drawMode 2 before the next draw.
	 */
	public static void addOutline(int x1, int y1,int x2,int y2) {
		
		rectLeft[itemCount] = (int)(x1*scale/1000.0);
		rectTop[itemCount] = (int)((y1-50)*scale/1000.0);
		rectRight[itemCount] = (int)(x2*scale/1000.0);
		rectBottom[itemCount] = (int)((y2-50)*scale/1000.0);
		itemTypes[itemCount] = 4;
		itemCount++;
	}

	/**
	 * Same coordinate rules as addFill, but painted black.
	 */
	public static void addBlackFill(int x1, int y1,int x2,int y2) {
		drawMode = 2;

		rectLeft[itemCount] = (int)(x1*scale/1000.0);
		rectTop[itemCount] = (int)((y1-50)*scale/1000.0);
		rectRight[itemCount] = (int)(x2*scale/1000.0);
		rectBottom[itemCount] = (int)((y2-50)*scale/1000.0);
		itemTypes[itemCount] = 6;
		itemCount++;
	}
	
	/**
	 * Here x2 and y2 are a width and height added to x1 and y1, not a second corner: (10, 60, 30,
	 * 20) yields logical left 10, top 10, right 40, bottom 30 before scaling.
	 */
	public static void addXorRect(int x1, int y1,int x2,int y2) {
		drawMode = 2;

		rectLeft[itemCount] = (int)(x1*scale/1000.0);
		rectTop[itemCount] = (int)((y1-50)*scale/1000.0);
		rectRight[itemCount] = (int)((x1+x2)*scale/1000.0);
		rectBottom[itemCount] = (int)((y1+y2-50)*scale/1000.0);
		itemTypes[itemCount] = 7;
		itemCount++;
	}

	/**
	 * Queues a copy of the region starting at bitmap pixel (x3, y3) into a destination of logical
	 * size x2 by y2 at (x, y); only the destination is scaled, and onDraw derives the source size
	 * from it.
	 */
	public static void addBlit(String filename, int x, int y,int x2,int y2,int x3,int y3) {
		drawMode = 2;

		rectLeft[itemCount] = (int)(x*scale/1000.0);
		rectTop[itemCount] = (int)((y-50)*scale/1000.0);
		rectRight[itemCount] = (int)((x+x2)*scale/1000.0);
		rectBottom[itemCount] = (int)((y+y2-50)*scale/1000.0);
		srcLeft[itemCount] = x3;
		srcTop[itemCount] = y3;
		itemTypes[itemCount] = 8;	
		imageNames[itemCount] = filename;
		if (GameCore.skinMode == 1) {
			imageNames[itemCount] = imageNames[itemCount] + "_c";
		}
		itemCount++;
	
	}


    /**
     * Entry-queue form of addBlit. parttype 1 only queues, 9 also posts the negated packed
     * destination, and any other value writes the coordinates without advancing entryCount, so the
     * next entry call overwrites them; there is no wrap check here.
     */
    public static void blit(String filename, int x, int y,int x2,int y2,int x3,int y3,int parttype) {
        dirty = 1;
		rectLeft[entryCount] = (int)(x*scale/1000.0);
		rectTop[entryCount] = (int)((y-50)*scale/1000.0);
		rectRight[entryCount] = (int)((x+x2)*scale/1000.0);
		rectBottom[entryCount] = (int)((y+y2-50)*scale/1000.0);
		srcLeft[entryCount] = x3;
		srcTop[entryCount] = y3;
		
		if(parttype == 1)
		{
        	entryTypes[entryCount] = 8;
        	imageNames[entryCount] = filename;
			if (GameCore.skinMode == 1) {
				imageNames[entryCount] = imageNames[entryCount] + "_c";
			}
		
			Log.v("DirctNo", String.valueOf(entryCount) + " bitblt ");
        	entryCount++;
		}
		else if(parttype == 9)
		{
        	entryTypes[entryCount] = 8;
        	imageNames[entryCount] = filename;
			if (GameCore.skinMode == 1) {
				imageNames[entryCount] = imageNames[entryCount] + "_c";
			}
		
			Log.v("DirctNo", String.valueOf(entryCount) + " bitblt ");
        	Message message = new Message();
			message.arg1 = (rectTop[entryCount]);

			message.arg2 = (rectRight[entryCount]);

			message.what = -(rectLeft[entryCount] * 10000 + rectBottom[entryCount]);
			entryCount++;
			handler.sendMessage(message);
		}
	
	}
	
	
	/**
	 * Queues an outline entry and always posts its packed rectangle as a positive what; the wrap
	 * check restarts entryCount at 0, so entries still queued are no longer drawn.
	 */
	public static void showOutline(int x1, int y1, int x2, int y2) {
		if (entryCount == maxEntries - 1) {
			entryCount = 0;
		}

		dirty = 1;
		rectLeft[entryCount] = (int)(x1*scale/1000.0);
		rectTop[entryCount] = (int)((y1-50)*scale/1000.0);
		rectRight[entryCount] = (int)(x2*scale/1000.0);
		rectBottom[entryCount] = (int)((y2-50)*scale/1000.0);
		entryTypes[entryCount] = 4;

		Log.v("DirctNo", String.valueOf(entryCount) + " rec2 ");

		Message message = new Message();
		message.arg1 = (rectTop[entryCount]);

		message.arg2 = (rectRight[entryCount]);

		message.what = rectLeft[entryCount] * 10000 + rectBottom[entryCount];
		entryCount++;
		handler.sendMessage(message);

	}

	/**
	 * Defaults to not bold and size 50.
	 */
	public static void showText(String s, int x, int y, int seconds) {
		showText(s, x, y, 0, 50, seconds);
	}

	public static void showText(String s, int x, int y, int size, int seconds) {
		showText(s, x, y, 0, size, seconds);
	}

	/**
	 * Queues a text entry whose baseline is at logical x, y, with no 50 offset. With seconds not 0
	 * it posts what = -200 and waits through GameCore.delay; otherwise it only queues.
	 */
	public static void showText(String s, int x, int y, int bold, int size, int seconds) {

		if (entryCount == maxEntries - 1) {
			entryCount = 0;
		}

		textValue = s;
		textSizes[entryCount] = size;

		dirty = 1;
		entryTypes[entryCount] = 2;
		texts[entryCount] = textValue;
		textX[entryCount] = (int)(x*scale/1000.0);
		textY[entryCount] = (int)(y*scale/1000.0);
		textBold[entryCount] = bold;

		Log.v("DirctNo", String.valueOf(entryCount) + " showtext ");
		Log.v("Dirct", s);

		if (seconds != 0) {

			Message message = new Message();
			message.what = -200;
			entryCount++;
			handler.sendMessage(message);
			GameCore.delay(seconds);
		} else {
			entryCount++;
		}

	}

	/**
	 * Defaults to not bold and size 50.
	 */
	public static void addText(String s, int x, int y) {
		addText(s, x, y, 0, 50);
	}
	
	public static void addText(String s, int x, int y, int size) {
		addText(s, x, y, 0, size);
	}

	/**
	 * Item-queue form of showText; it never posts or waits, and it does not check itemCount
	 * against maxEntries.
	 */
	public static void addText(String s, int x, int y, int bold, int size) {
		textValue = s;
		textSizes[itemCount] = size;
		drawMode = 2;
		itemTypes[itemCount] = 2;
		texts[itemCount] = textValue;
		textX[itemCount] = (int)(x*scale/1000.0);
		textY[itemCount] = (int)(y*scale/1000.0);
		textBold[itemCount] = bold;
		itemCount++;
	}

	/**
	 * Handles the key in GameCore.scanCode only when GameCore.keyHandlerIdle is 1. The flag stays
	 * 0 during the whole handling and is restored at the end, so a thread started meanwhile
	 * returns at once and its key is dropped.
	 */
	@Override
	public void run() {
		int finish = 0;

		if (GameCore.keyHandlerIdle == 1) {
			GameCore.keyHandlerIdle = 0;
			// Read once, so a later write by startGame does not change the key being handled.
			int scancode = GameCore.scanCode;
			GameCore.log("Game::KeyDown", "开始");

			if (GameCore.gameActive != 0) {
				// menu.state picks the handler: 1 and 3 pass keys to the game, 2 is the save slot
				// list, 9 cycles settings, 10 returns to the main menu on any key, and any other
				// state treats the key as main menu navigation.
				if (menu.state == 1) {
					int saveid = menu.game.handleKey(scancode);

					// -1 from the game means going back to the main menu.
					if (saveid == -1) {
						menu.state = 0;
						menu.drawMainMenu();
					}

				} else if (menu.state == 3) {
					int saveid = menu.game.handleKey(scancode);

					if (saveid == -1) {
						menu.state = 0;
						menu.drawMainMenu();
					}
				} else if (menu.state == 2) {
					// selectSlot returns -1 to go back and 3, which is ignored here; any other
					// value is loaded as a slot.
					int saveid = menu.saveManager.selectSlot(scancode);

					if (saveid == -1) {
						menu.state = 0;
						menu.drawMainMenu();
					} else if (saveid != 3) {
						menu.loadError = 0;
						// state is set to 3 before loading so later keys go to the game; each load
						// failure sets it back to 2 and redraws the slot list after a message.
						menu.state = 3;
						int loadvalue = menu.saveManager.load(saveid);

						if (loadvalue == -1) {
							menu.loadError = 1;
							menu.state = 2;
							GameCore.showMessage("无法读取空存档！", "", 50, 280, 12, 1000);

							menu.drawSaveSlots();
						} else if (loadvalue == -2) {
							menu.loadError = 1;
							menu.state = 2;
							GameCore.showMessage("存档版本错误！", "", 50, 280, 12, 1000);

							menu.drawSaveSlots();
						} else {
							
							GameCore.showMessage("读取中. . .", "", 50, 280, 12, 1000);
							// The game is reset and fed key 8 twice before the copy, so every
							// field copied below overrides what those calls set.
							menu.game.reset();
							menu.game.handleKey(8);

							menu.game.handleKey(8);
							GameCore.log("Game::ChangeSaveToData", "开始");

							menu.game.engine.data.state6 = menu.saveManager.headerValue;

							// Row counts are fixed at 200 roster, 50 region, 50 group and 255 slot
							// rows, so the save arrays must hold at least that many rows.
							for (int i = 0; i < 200; i++) {
								menu.game.engine.data.roster.entries[i].column0 = menu.saveManager.rosterRows[i][0];
								menu.game.engine.data.roster.entries[i].column1 = menu.saveManager.rosterRows[i][1];
								// Clamps: column2 is capped at 20, column3 and column4 above 200
								// become 1 (a stored 250 loads as 1), column5 is capped at 100,
								// and a negative column14 becomes 0.
								menu.game.engine.data.roster.entries[i].column2 = menu.saveManager.rosterRows[i][2] > 20 ? 20
										: menu.saveManager.rosterRows[i][2];
								menu.game.engine.data.roster.entries[i].column3 = menu.saveManager.rosterRows[i][3] > 200 ? 1
										: menu.saveManager.rosterRows[i][3];
								menu.game.engine.data.roster.entries[i].column4 = menu.saveManager.rosterRows[i][4] > 200 ? 1
										: menu.saveManager.rosterRows[i][4];
								menu.game.engine.data.roster.entries[i].column5 = menu.saveManager.rosterRows[i][5] > 100 ? 100
										: menu.saveManager.rosterRows[i][5];
								menu.game.engine.data.roster.entries[i].column6 = menu.saveManager.rosterRows[i][6];
								menu.game.engine.data.roster.entries[i].column7 = menu.saveManager.rosterRows[i][7];
								menu.game.engine.data.roster.entries[i].column8 = menu.saveManager.rosterRows[i][8];
								menu.game.engine.data.roster.entries[i].column9 = menu.saveManager.rosterRows[i][9];
								menu.game.engine.data.roster.entries[i].column10 = menu.saveManager.rosterRows[i][10];
								menu.game.engine.data.roster.entries[i].column11 = menu.saveManager.rosterRows[i][11];
								menu.game.engine.data.roster.entries[i].column12 = menu.saveManager.rosterRows[i][12];
								menu.game.engine.data.roster.entries[i].column13 = menu.saveManager.rosterRows[i][13];
								menu.game.engine.data.roster.entries[i].column14 = menu.saveManager.rosterRows[i][14] < 0 ? 0
										: menu.saveManager.rosterRows[i][14];
								menu.game.engine.data.roster.entries[i].column15 = menu.saveManager.rosterRows[i][15];
								menu.game.engine.data.roster.entries[i].column16 = menu.saveManager.rosterRows[i][16];
								menu.game.engine.data.roster.entries[i].column17 = menu.saveManager.rosterRows[i][17];

							}

							for (int i = 0; i < 50; i++) {
								menu.game.engine.data.regions.entries[i].column0 = menu.saveManager.regionRows[i][0];
								menu.game.engine.data.regions.entries[i].column1 = menu.saveManager.regionRows[i][1];
								menu.game.engine.data.regions.entries[i].column2 = menu.saveManager.regionRows[i][2];
								menu.game.engine.data.regions.entries[i].column3 = menu.saveManager.regionRows[i][3];
								menu.game.engine.data.regions.entries[i].column4 = menu.saveManager.regionRows[i][4];
								menu.game.engine.data.regions.entries[i].column5 = menu.saveManager.regionRows[i][5];
								menu.game.engine.data.regions.entries[i].column6 = menu.saveManager.regionRows[i][6];
								menu.game.engine.data.regions.entries[i].column7 = menu.saveManager.regionRows[i][7];
								menu.game.engine.data.regions.entries[i].column8 = menu.saveManager.regionRows[i][8];
								menu.game.engine.data.regions.entries[i].column9 = menu.saveManager.regionRows[i][9];
								menu.game.engine.data.regions.entries[i].column10 = menu.saveManager.regionRows[i][10];
								// Region columns 11 and 12 are capped at 99999.
								menu.game.engine.data.regions.entries[i].column11 = menu.saveManager.regionRows[i][11] > 99999 ? 99999
										: menu.saveManager.regionRows[i][11];
								menu.game.engine.data.regions.entries[i].column12 = menu.saveManager.regionRows[i][12] > 99999 ? 99999
										: menu.saveManager.regionRows[i][12];
								menu.game.engine.data.regions.entries[i].column13 = menu.saveManager.regionRows[i][13];
								menu.game.engine.data.regions.entries[i].column14 = menu.saveManager.regionRows[i][14];
								menu.game.engine.data.regions.entries[i].column15 = menu.saveManager.regionRows[i][15];
								menu.game.engine.data.regions.entries[i].column16 = menu.saveManager.regionRows[i][16];
								menu.game.engine.data.regions.entries[i].column17 = menu.saveManager.regionRows[i][17];
								menu.game.engine.data.regions.entries[i].column18 = menu.saveManager.regionRows[i][18];
							}

							for (int i = 0; i < 50; i++) {
								menu.game.engine.data.groups.entries[i].column0 = menu.saveManager.groupRows[i][0];
								menu.game.engine.data.groups.entries[i].column1 = menu.saveManager.groupRows[i][1];
								menu.game.engine.data.groups.entries[i].column2 = menu.saveManager.groupRows[i][2];
								menu.game.engine.data.groups.entries[i].column3 = menu.saveManager.groupRows[i][3];
								menu.game.engine.data.groups.entries[i].column4 = menu.saveManager.groupRows[i][4];
								menu.game.engine.data.groups.entries[i].column5 = menu.saveManager.groupRows[i][5];
								menu.game.engine.data.groups.entries[i].column6 = menu.saveManager.groupRows[i][6];
								menu.game.engine.data.groups.entries[i].column7 = menu.saveManager.groupRows[i][7];
								menu.game.engine.data.groups.entries[i].column8 = menu.saveManager.groupRows[i][8];
								menu.game.engine.data.groups.entries[i].column9 = menu.saveManager.groupRows[i][9];
							}

							for (int i = 0; i < 255; i++) {
								menu.game.engine.data.slots[i].column0 = menu.saveManager.slotRows[i][0];
								menu.game.engine.data.slots[i].column1 = menu.saveManager.slotRows[i][1];
								menu.game.engine.data.slots[i].column2 = menu.saveManager.slotRows[i][2];
								menu.game.engine.data.slots[i].column3 = menu.saveManager.slotRows[i][3];
								// Save columns 4 to 8 go into extraColumns 0 to 4.
								menu.game.engine.data.slots[i].extraColumns[0] = menu.saveManager.slotRows[i][4];
								menu.game.engine.data.slots[i].extraColumns[1] = menu.saveManager.slotRows[i][5];
								menu.game.engine.data.slots[i].extraColumns[2] = menu.saveManager.slotRows[i][6];
								menu.game.engine.data.slots[i].extraColumns[3] = menu.saveManager.slotRows[i][7];
								menu.game.engine.data.slots[i].extraColumns[4] = menu.saveManager.slotRows[i][8];
								menu.game.engine.data.slots[i].column9 = menu.saveManager.slotRows[i][9];
							}

							menu.game.engine.data.roster.global0 = menu.saveManager.rosterGlobals[0];
							menu.game.engine.data.roster.global1 = menu.saveManager.rosterGlobals[1];
							menu.game.engine.data.roster.global2 = menu.saveManager.rosterGlobals[2];
							menu.game.engine.data.roster.global3 = menu.saveManager.rosterGlobals[3];
							menu.game.engine.data.roster.global4 = menu.saveManager.rosterGlobals[4];
							menu.game.engine.data.roster.global5 = menu.saveManager.rosterGlobals[5];
							menu.game.engine.data.roster.global6 = menu.saveManager.rosterGlobals[6];
							menu.game.engine.data.roster.global7 = menu.saveManager.rosterGlobals[7];
							menu.game.engine.data.roster.global8 = menu.saveManager.rosterGlobals[8];
							menu.game.engine.data.roster.global9 = menu.saveManager.rosterGlobals[9];

							menu.game.engine.data.roster.global10 = menu.saveManager.rosterGlobals[10];
							menu.game.engine.data.roster.global11 = menu.saveManager.rosterGlobals[11];
							menu.game.engine.data.regions.global0 = menu.saveManager.regionGlobals[0];
							menu.game.engine.data.regions.global1 = menu.saveManager.regionGlobals[1];
							menu.game.engine.data.regions.global2 = menu.saveManager.regionGlobals[2];
							menu.game.engine.data.regions.global3 = menu.saveManager.regionGlobals[3];

							menu.game.engine.data.groups.global0 = menu.saveManager.groupGlobals[0];
							menu.game.engine.data.groups.global1 = menu.saveManager.groupGlobals[1];
							menu.game.engine.data.groups.global2 = menu.saveManager.groupGlobals[2];
							menu.game.engine.data.groups.global3 = menu.saveManager.groupGlobals[3];
							menu.game.engine.data.groups.global4 = menu.saveManager.groupGlobals[4];
							menu.game.engine.data.groups.global5 = menu.saveManager.groupGlobals[5];
							menu.game.engine.data.groups.global6 = menu.saveManager.groupGlobals[6];
							menu.game.engine.data.groups.global7 = menu.saveManager.groupGlobals[7];
							menu.game.engine.data.groups.global8 = menu.saveManager.groupGlobals[8];

							// Later assignments win: state3 ends as gameGlobals[8], state8 as
							// gameGlobals[7] and state6 as gameGlobals[6] instead of headerValue,
							// while stateTracker.update receives gameGlobals[3].
							menu.game.engine.data.state0 = menu.saveManager.gameGlobals[0];
							menu.game.engine.data.state1 = menu.saveManager.gameGlobals[1];
							menu.game.engine.data.state2 = menu.saveManager.gameGlobals[2];
							menu.game.engine.data.state3 = menu.saveManager.gameGlobals[3];
							menu.game.engine.data.stateTracker.update(menu.saveManager.gameGlobals[3]);
							menu.game.engine.data.state8 = menu.saveManager.gameGlobals[8];
							menu.game.engine.data.state4 = menu.saveManager.gameGlobals[4];
							menu.game.engine.data.state5 = menu.saveManager.gameGlobals[5];
							menu.game.engine.data.state6 = menu.saveManager.gameGlobals[6];
							menu.game.engine.data.state8 = menu.saveManager.gameGlobals[7];
							menu.game.engine.data.state3 = menu.saveManager.gameGlobals[8];

							menu.game.engine.data.pair.first = menu.saveManager.pairFirst;
							menu.game.engine.data.pair.second = menu.saveManager.pairSecond;

							GameCore.savedOption = menu.saveManager.option;

							menu.game.engine.data.refresh(0);
							menu.game.engine.data.recalculate();
							menu.game.engine.data.refresh(0);
						}

					}

				} else if (menu.state == 10) {
					menu.state = 0;
					menu.drawMainMenu();
				} else if (menu.state == 9) {
					// settingIndex cycles 0, 1, 2, 0, and any out-of-range value also restarts at
					// 0.
					menu.settingIndex++;

					if (menu.settingIndex > 2 || menu.settingIndex < 0) {
						menu.settingIndex = 0;
					}

					menu.drawSettings();

				} else if (scancode == 4) {
					// Key 4 moves down and key 3 moves up through the four main menu entries,
					// wrapping 3 to 0 and 0 to 3.
					menu.selection++;

					if (menu.selection == 4) {
						menu.selection = 0;
					}

					menu.drawMainMenu();
				} else if (scancode == 3) {
					menu.selection--;

					if (menu.selection == -1) {
						menu.selection = 3;
					}

					menu.drawMainMenu();
				} else if (scancode == 8) {
					// Key 8 activates the selection: 0 starts a new game in state 1, 1 opens the
					// slot list in state 2, 2 cycles settingIndex without entering state 9, 3
					// exits, and -1 is reset to 0.
					if (menu.selection == 0) {
						menu.state = 1;
						GameCore.inputState = 2;
						menu.game.reset();
						menu.game.startNewGame();
					} else if (menu.selection == 1) {

						menu.drawSaveSlots();
						menu.state = 2;
					} else if (menu.selection == 2) {
						menu.settingIndex++;
						if (menu.settingIndex > 2 || menu.settingIndex < 0) {
							menu.settingIndex = 0;
						}

						menu.drawSettings();
					} else if (menu.selection == 3) {
						finish = -1;
					} else if (menu.selection == -1) {
						menu.selection = 0;
						menu.drawMainMenu();
					}

				} else if (scancode == 5)
				{

					GameCore.log("Game::Game_Shutdown", "开始");

					finish = -1;

				} else {
					if (menu.selection == -1) {
						menu.selection = 0;
						menu.drawMainMenu();
					}
					// Clearing redrawReady makes the tail skip postInvalidate and set it back to
					// 1, so this key causes no redraw.
					GameCore.redrawReady = 0;
				}
			}

			// A redraw is requested only while GameCore.gameActive and redrawReady are both 1.
			if (finish == -1) {
				GameCore.shutdown();
				GameCore.exitApp();
			} else if (GameCore.gameActive == 1 && GameCore.redrawReady == 1) {
				postInvalidate();
			} else if (GameCore.redrawReady == 0) {
				GameCore.redrawReady = 1;
			}

			GameCore.keyHandlerIdle = 1;
		}
	}



	/**
	 * Queues a white fill entry with the same 50-unit y offset and wrap rule as showOutline, but
	 * it posts nothing and never waits.
	 */
	public static void addFillRect(int left, int top, int right, int bottom) {

		if (entryCount == maxEntries - 1) {
			entryCount = 0;
		}

		dirty = 1;
		rectLeft[entryCount] = (int)(left*scale/1000.0);
		rectTop[entryCount] = (int)((top-50)*scale/1000.0);
		rectRight[entryCount] = (int)(right*scale/1000.0);
		rectBottom[entryCount] = (int)((bottom-50)*scale/1000.0);

		entryTypes[entryCount] = 9;

		Log.v("DirctNo", String.valueOf(entryCount) + " rec ");

		entryCount++;

	}

}
