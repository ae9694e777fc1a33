/*
 * Static helpers for a SurfaceView game. They load PNG assets named in FILESNAME into a shared
 * bitmap cache, indexed by the IMG_ constants, on first use. They draw those images whole or
 * clipped, placed by anchor bits and one of eight rotate or mirror transforms, and they also draw
 * text, sprite-digit numbers and character frames built from clip and frame tables. Every
 * index-based draw loads through createImage using GameCanvas.me, so that view must exist before
 * the first such draw. The scratch objects srcRect, dstRect, mat, bmpm and strRect are static and
 * reused on every call, so two draws running at once would overwrite each other's values.
 */
package renren.miao_miao_sha;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Abstract SurfaceView whose helpers are all static; the constructor only hands the context to
 * SurfaceView.
 */
public abstract class GameTools extends SurfaceView {

	public GameTools(Context context) {
		super(context);
	}

	/**
	 * Result codes are bytes where true is 0 and false is -1, so callers must compare against
	 * these constants rather than treat them as booleans; QY_TRUE, QY_SUCCESS and QY_TRANS share
	 * the value 0.
	 */
	public static final byte QY_FALSE = -1;
	public static final byte QY_TRUE = 0;

	/**
	 * Failure codes are below -1 so they never collide with QY_TRUE or QY_FALSE; the hit tests
	 * return FAIL_NUMBER for negative sizes.
	 */
	public static final byte FAIL_PAINT = -2;
	public static final byte FAIL_NUMBER = -3;
	public static final byte FAIL_NULLIMG = -4;
	public static final byte FAIL_FILE = -5;
	public static final byte FIAL_SOUND = -6;
	public static final byte QY_SOUNDOPEN = -7;
	
	public static final byte QY_SUCCESS = 0;
	/**
	 * A trans of 0 sends drawImage down the direct clipped-rect path with no matrix and no bitmap
	 * copy.
	 */
	public static final byte QY_TRANS = 0;
	
	/**
	 * Transform codes 1 to 7 are matched by the switch in the clipped drawImage; any other nonzero
	 * trans matches no case and draws nothing.
	 */
	public static final byte QY_270 = 1;
	public static final byte QY_180 = 2;
	public static final byte QY_90 = 3;
	public static final byte QY_HORIZONTAL = 4;
	public static final byte QY_VORIZONTAL = 5;
	public static final byte QY_MIRROR90 = 6;
	public static final byte QY_MIRROR270 = 7;
	
	
	//锚点
	public static final int LEFT = (1 << 2);// 4
		
	public static final int RIGHT = (1 << 3);// 8
	
	public static final int TOP =(1 << 4);// 16
	
	public static final int BOTTOM = (1 << 5);// 32
	
	public static final int HCENTER = (1 << 0);// 1
	
	public static final int VCENTER = (1 << 1);// 2
	

	/**
	 * Combined anchors, e.g. QY_HV is 1|2 = 3 and centres on both axes, QY_RB is 8|32 = 40.
	 */
	public static final int QY_TH = HCENTER | TOP;
	
	public static final int QY_RT = RIGHT | TOP;
	
	public static final int QY_TOP = LEFT | TOP;
	
	public static final int QY_HV = HCENTER | VCENTER;
	
	public static final int QY_BH = BOTTOM | HCENTER;
	
	public static final int QY_RV = RIGHT | VCENTER;
	
	public static final int QY_LV = LEFT | VCENTER;
	
	public static final int QY_BOTTOM = LEFT | BOTTOM;
	
	public static final int QY_RB = RIGHT | BOTTOM;
	
	/**
	 * Used by drawString as the text height for bottom and vertical-centre offsets; it is separate
	 * from the paint's own text size.
	 */
	public static int FONT_SIZE = 20;
	
	private static Random rand = new Random();
	
	/**
	 * Reused by the scaling drawImage, which resets it on each call before applying the scale.
	 */
	public static Matrix bmpm = new Matrix();
	
	private static int fileindex = 0;
	
	/**
	 * Reset at the start of each transformed draw, because the matrix helper leaves its
	 * translation in it.
	 */
	private static Matrix mat = new Matrix();
	/**
	 * Filled on each untransformed draw as source clip and destination box; they have the same
	 * size, so no scaling happens.
	 */
	private static Rect srcRect = new Rect();
	 private static Rect dstRect = new Rect();
	
	/**
	 * Integer.MIN_VALUE stays negative here because negating it overflows back to itself.
	 */
	public static int qy_absInt(int value) {
		return value > 0 ? value 
				: -value;
	}
	
	public static int qy_MaxInt_Tow(int value1, int value2) {
		return value1 > value2 ? value1 
				: value2;
	}
	
	/**
	 * Reuses value2 as the result: for (3, 7, 5), 3 > 7 fails, so value2 becomes the larger of 7
	 * and 5, which is 7.
	 */
	public static int qy_MaxInt_Three(int value1, int value2, int value3) {
		if (value1 > value2) {
			value2 = value1 > value3 ? value1 
					: value3;
		} else {
			value2 = value2 > value3 ? value2 
					: value3;
		}
		return value2;
	}
	
	public static int qy_MinInt_Tow(int value1, int value2) {
		return value1 < value2 ? value1 
				: value2;
	}
	
	/**
	 * For (4, 2, 9), 4 < 2 fails, so value2 becomes the smaller of 2 and 9, which is 2.
	 */
	public static int qy_MinInt_Three(int value1, int value2, int value3) {
		if (value1 < value2) {
			value2 = value1 < value3 ? value1 
					: value3;
		} else {
			value2 = value2 < value3 ? value2 
					: value3;
		}
		return value2;
	}
	
	/**
	 * All four edges count as inside, so rect (0, 0, 10, 10) contains point (10, 5) and returns
	 * QY_TRUE; a zero width or height is accepted, but a negative one returns FAIL_NUMBER before
	 * any test.
	 */
	public static byte qy_posHitRect(int rectx, int recty, int width, int height, int posx, int posy) {
		if( width < 0 || height < 0 ) {
			return FAIL_NUMBER;
		}
		return posx >= rectx && posx <= rectx + width 
				&& posy >= recty && posy <= recty + height 
				? QY_TRUE : QY_FALSE;
	}
	
	/**
	 * Touching edges count as overlap: rect1 (0, 0, 10, 10) and rect2 (10, 0, 5, 5) give 10 >= 10,
	 * 0 <= 15, 10 >= 0 and 0 <= 5, so QY_TRUE; any negative width or height returns FAIL_NUMBER.
	 */
	public static byte qy_rectHitRect(int rect1_x, int rect1_y, int rect1_width, int rect1_height
			, int rect2_x, int rect2_y, int rect2_width, int rect2_height) {
		return rect1_width >= 0 && rect1_height >= 0 
				&& rect2_width >= 0 && rect2_height >= 0 ? 
					(((rect1_x + rect1_width >= rect2_x && rect1_x <= rect2_x + rect2_width) 
						&& (rect1_y + rect1_height >= rect2_y && rect1_y <= rect2_y + rect2_height)) 
							? QY_TRUE : QY_FALSE) 
								: FAIL_NUMBER; 
	}
	
	/**
	 * ORing in 0xFF << 24 sets the top byte to all ones, so the colour is always fully opaque
	 * whatever alpha bits rgb carried; the change stays on the paint for later users.
	 */
	public static void qy_setColor(Paint paint, int rgb) {
		rgb = ( (0xFF << 24) | rgb);
		paint.setColor(rgb);
	}
	
	/**
	 * Leaves the paint in STROKE style afterward; the right and bottom edges are posx + width and
	 * posy + height.
	 */
	public static void qy_drawRect(Canvas canvas, Paint paint, int rgb, int posx, int posy, int width, int height) {
		qy_setColor(paint, rgb);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(posx, posy, posx + width, posy + height, paint);
	}
	
	/**
	 * Leaves the paint in FILL style, which later stroke-dependent draws must set back themselves.
	 */
	public static void qy_fillRect(Canvas canvas, Paint paint, int rgb, int posx, int posy, int width, int height) {
		qy_setColor(paint, rgb);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(posx, posy, posx + width, posy + height, paint);
	}
	
	/**
	 * 创建图像
	 * @param view
	 * @param index	图片索引
	 */
	public static void createImage(View view,int index){
		// Loads only into an empty slot, so repeated draws reuse the cached bitmap; if opening or
		// decoding fails, the slot stays null and the next call tries again.
		if (bitmap[index] == null) {
			AssetManager am = view.getResources().getAssets();
			try {
				// The asset name is FILESNAME[index] plus ".png", so index must lie within
				// FILESNAME or the lookup throws ArrayIndexOutOfBoundsException.
				InputStream is = am.open(FILESNAME[index] + ".png");
				bitmap[index] = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	} 
	
	
	/**
	 * 移除指定的图像
	 * @param index
	 */
	public static void removeBitmap(int index) {
		// Nulling after recycle lets the next createImage reload the file; any other reference to
		// the recycled bitmap can no longer be drawn.
		if(bitmap[index] != null && !bitmap[index].isRecycled()) {
			bitmap[index].recycle();
			bitmap[index] = null;
		}
	}
	
	/**
	 * 移除所有图像
	 */
	public static void removeAllBitmap() {
		// Walks every slot of the cache with the same recycle-and-null step as removeBitmap.
		for(int i = 0; i < bitmap.length; i++) {
			if(bitmap[i] != null && !bitmap[i].isRecycled()) {
				bitmap[i].recycle();
				bitmap[i] = null;
			}
			
		}
	}
	
	/**
	 * 以854x480为基准缩放绘制整张图片
	 */
	public static void drawImage(Canvas canvas, Paint paint, Bitmap img, int dstw, int dsth) {
		// Scale factors are taken against an 854x480 layout, so a 1708x960 target gives 2.0 on
		// both axes; the bitmap is drawn from the canvas origin.
		float scaleX = dstw / 854.0F;
		float scaleY = dsth / 480.0F;
		bmpm.reset();
		bmpm.postScale(scaleX, scaleY);
		canvas.drawBitmap(img, bmpm, paint);
	}
	
	/**
	 * Draws a whole cached image by passing its full bounds as the clip to the clipped overload;
	 * it loads first so that getWidth and getHeight can be read.
	 */
	public static void drawImage(Canvas canvas, Paint paint, int index, int x,int y,int trans, int anchor) {
		createImage(GameCanvas.me, index);
		drawImage(canvas, paint, index, 0, 0, bitmap[index].getWidth(), 
				bitmap[index].getHeight(), x, y, trans, anchor);
	}
	
	/**
	 * 绘制图片 
	 * @param canvas
	 * @param paint
	 * @param index	图片索引
	 * @param srcx	剪切图片的x
	 * @param srcy	剪切图片的y
	 * @param srcw	剪切图片的宽
	 * @param srch	剪切图片的高
	 * @param x		绘制的坐标x
	 * @param y		绘制的坐标y
	 * @param trans	图片变换
	 * @param anchor 锚点
	 */
	public static void drawImage(Canvas canvas, Paint paint, int index, int srcx,int srcy, int srcw, int srch , int x,int y,int trans, int anchor) {
			// Loads through GameCanvas.me, which supplies the resources for the asset lookup.
			createImage(GameCanvas.me,index);
			
			// The untransformed path draws straight from the cached bitmap through srcRect and
			// dstRect, without allocating anything.
			if(trans == QY_TRANS){
				srcRect.left = srcx;
				srcRect.top = srcy;
				srcRect.right = srcx + srcw;
				srcRect.bottom = srcy + srch;
				
				// Anchor shift example: srcw 40 at x = 100 gives a left edge of 60 for RIGHT and
				// 80 for HCENTER; an odd width 41 shifts by 41 >> 1 = 20.
				if ((anchor & RIGHT) == RIGHT) {		//右对齐
					x -= srcw;
				} else if ((anchor & HCENTER) == HCENTER) {		//水平居中
					x -= (srcw >> 1);
				}
				
				if ((anchor & BOTTOM) == BOTTOM) {			//底对齐
					y -= srch;
				} else if ((anchor & VCENTER) == VCENTER) {		//垂直居中
					y -= (srch >> 1);
				}
				
				dstRect.left = x;
				dstRect.top = y;
				dstRect.right = x + srcw;
				dstRect.bottom = y + srch;
				
				canvas.drawBitmap(bitmap[index], srcRect, dstRect, paint);
			}else{
				// The transformed path copies the clip into a new bitmap on each call so the
				// matrix draw can use the whole copy.
				Bitmap img = Bitmap.createBitmap(bitmap[index], srcx, srcy, srcw, srch);
				
				mat.reset(); // 设置为单位矩阵
				
				// fx and fy start as the anchor-adjusted top-left of the unrotated clip, using
				// srcw and srch even for 90 and 270 degree turns.
				int fx = x, fy = y;
				
				if ((anchor & RIGHT) == RIGHT) {		//右对齐
					fx -= srcw;
				} else if ((anchor & HCENTER) == HCENTER) {		//水平居中
					fx -= (srcw >> 1);
				}
				
				if ((anchor & BOTTOM) == BOTTOM) {			//底对齐
					fy -= srch;
				} else if ((anchor & VCENTER) == VCENTER) {		//垂直居中
					fy -= (srch >> 1);
				}
				
				// Each matrix turns or flips about the origin, which moves the image into negative
				// coordinates; the per-case offset moves it back so its box starts at fx, fy. For
				// example, QY_90 maps (u, v) to (-v, u), spanning x from -srch to 0, so adding
				// srch puts its left edge at fx.
				switch (trans) {
				case QY_270:
					// A 270 degree turn maps (u, v) to (v, -u), spanning y from -srcw to 0, so
					// srcw is added to fy.
					fy += srcw;
					mat.postRotate(270);
					drawImage(canvas, paint, mat, img, fx, fy, srch, srcw);
					break;
				case QY_180:
					// A 180 degree turn maps (u, v) to (-u, -v), so the image is pushed back by
					// both its width and its height.
					fx += srcw; fy += srch;
					mat.postRotate(180);
					drawImage(canvas, paint, mat, img, fx, fy, srcw, srch);
					break;
				case QY_90:
					fx += srch;
					mat.postRotate(90);
					drawImage(canvas, paint, mat, img, fx, fy, srch, srcw);
					break;
				case QY_HORIZONTAL:
					fx += srcw;
					// Flipping y and then turning 180 maps (u, v) to (-u, v), a left-right mirror
					// spanning x from -srcw to 0.
					mat.setScale(1, -1);
					mat.postRotate(180);
					drawImage(canvas, paint, mat, img, fx, fy, srcw, srch);
					break;
				case QY_VORIZONTAL:
					fy += srch;
					// Flipping y alone maps (u, v) to (u, -v), an upside-down image spanning y
					// from -srch to 0.
					mat.setScale(1, -1);
					drawImage(canvas, paint, mat, img, fx, fy, srcw, srch);
					break;
				case QY_MIRROR90 :
					fx += srch; fy += srcw;
					// Flipping y and then turning 270 maps (u, v) to (-v, -u), which is negative
					// on both axes, so both offsets are added.
					mat.setScale(1, -1);
					mat.postRotate(270);
					drawImage(canvas, paint, mat, img, fx, fy, srch, srcw);
					break;
				case QY_MIRROR270 :
					// Flipping y and then turning 90 maps (u, v) to (v, u), a transpose already in
					// positive space, so no offset is needed.
					mat.setScale(1, -1);
					mat.postRotate(90);
					drawImage(canvas, paint, mat, img, fx, fy, srch, srcw);
					break;
				}
			}
	}
	
	/**
	 * postTranslate applies after any turn or flip already in the matrix, so x and y are screen
	 * positions; the caller's matrix keeps this translation afterward.
	 */
	public static void drawImage(Canvas canvas, Paint paint, Matrix mat, Bitmap img, int x,int y, int w, int h) {
		mat.postTranslate(x, y);
		
		canvas.drawBitmap(img, mat, paint);
	}
	
	/**
	 * 按锚点绘制文字
	 */
	public static void drawString(Canvas canvas, Paint paint, String text, int color, int x, int y, int anchor) {
		// Null text draws nothing. Canvas.drawText treats y as the baseline, and the vertical
		// anchors move that baseline up by FONT_SIZE or half of it: with FONT_SIZE 20 and VCENTER,
		// y = 100 becomes 90.
		if(text != null) {
			if ((anchor & RIGHT) == RIGHT) {		//右对齐
				x -= getStrW( text, paint);
			} else if ((anchor & HCENTER) == HCENTER) {		//水平居中
				x -= (getStrW( text, paint) >> 1);
			}
			
			if ((anchor & BOTTOM) == BOTTOM) {			//底对齐
				y -= FONT_SIZE;
			} else if ((anchor & VCENTER) == VCENTER) {		//垂直居中
				y -= (FONT_SIZE >> 1);
			}
			
			qy_setColor(paint, color);
			canvas.drawText(text, x, y, paint);
		}
	}
	
	/**
	 * getTextBounds gives the tight glyph bounds, which can differ from the advance width, and
	 * writes them into the shared strRect; text must not be null.
	 */
	public static int getStrW(String text, Paint paint) {
		paint.getTextBounds(text, 0, text.length(), strRect);
		return strRect.width();
	}
	public static Rect strRect = new Rect();
	
	/**
	 * Draws an integer from digit sprites: imgData rows 0 to 9 hold the x, y, width and height of
	 * each digit inside image index, and row 10 holds the minus sign. Only QY_BOTTOM, growing to
	 * the right, and QY_RB, growing to the left, draw anything.
	 */
	public static void drawNumber(Canvas canvas, Paint paint, int index, short[][] imgData, int number,
			int x, int y, int spacing, int anchor) {
		boolean plus = true;
		if(number < 0) {
			plus = false;
			number = Math.abs(number);
		}
		int digitCounter = 0;
		// Digits are stored least significant first, and ten slots hold any int magnitude; the
		// do-while gives 0 one digit. For 305 it stores [5, 0, 3] with digitCounter 3.
		int[] digits = new int[10];
		do {
			digits[digitCounter] = number % 10;
			number /= 10;
			digitCounter++;
		} while(number > 0);
		
		
		switch (anchor) {
		case QY_BOTTOM :
			// The minus sign is right-aligned 5 pixels left of the starting x, just before the
			// first digit.
			if(!plus) {
				drawImage(canvas, paint, index, imgData[10][0], imgData[10][1]
			        , imgData[10][2], imgData[10][3], x - 5, y, QY_TRANS, QY_RB);
			}
			// Draws from the most significant digit, moving x right by each digit's width plus
			// spacing: with widths of 12 and spacing 2 from x = 100, the digits land at 100, 114
			// and 128.
			for(int i=digitCounter-1; i>=0; i--) {
				drawImage(canvas, paint, index, imgData[digits[i]][0], imgData[digits[i]][1]
				        , imgData[digits[i]][2], imgData[digits[i]][3], x, y, QY_TRANS, anchor);
				x += imgData[digits[i]][2] + spacing;
			}
			break;
		case QY_RB :
			// Draws from the least significant digit, right-aligned at x, moving left by each
			// width plus spacing.
			for(int i=0; i<=digitCounter-1; i++) {
				drawImage(canvas, paint, index, imgData[digits[i]][0], imgData[digits[i]][1]
				        , imgData[digits[i]][2], imgData[digits[i]][3], x, y, QY_TRANS, anchor);
				// After the last, most significant digit, the minus sign's right edge is placed 5
				// pixels left of that digit's left edge.
				if(digitCounter-1 == i && !plus) {
					drawImage(canvas, paint, index, imgData[10][0], imgData[10][1]
			        , imgData[10][2], imgData[10][3], x - imgData[digits[i]][2] - 5, y, QY_TRANS, QY_RB);
				}
				x -= imgData[digits[i]][2] + spacing;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same inclusive test as qy_posHitRect but returns a boolean; a negative width or height
	 * simply makes it false.
	 */
	public static boolean hit(int hx, int hy, int x, int y, int w, int h) {
		return (hx <= x + w && hx >= x
				&& hy <= y + h && hy >= y);
	}
	
	public static int nextInt(int n) {
		// The result lies from 0 to n - 1 (n = 6 gives 0 to 5); n = 0 throws ArithmeticException
		// from the modulo.
		return Math.abs(rand.nextInt()) % n;
	}
	
	/**
	 * 根据格式获取颜色值
	 * @param flag
	 * @return
	 */
	public static int getColor(char flag) {
		// Returns a 24-bit 0xRRGGBB value with no alpha, meant for qy_setColor, which adds full
		// alpha; an unmatched letter returns 0, which qy_setColor turns into opaque black.
		int clr = 0;
		switch (flag) {
		case 'A': clr = 0xff0000; break;
		case 'B': clr = 0x38a9f5; break;
		case 'C': clr = 0xffe44d; break;
		case 'D': clr = 0x4fff7b; break;
		}
		return clr;
	}
	
	public static int setLoction(int start, int end, int t, int x) {
		// Moves start toward end by the remaining distance divided by the remaining frames, using
		// integer division: start 0, end 100, t 10, x 6 gives 0 + 100 / 4 = 25; once x reaches t
		// the call returns end.
		if(t > x) {
			end = start + (end - start) / (t - x);
		}
		return end;
	}
	
	/**
	 * 渐速运动
	 * @param x0		目标点X
	 * @param y0		目标点Y
	 * @param t 		时间
	 * @param x 		当前帧
	 * @param s			分量
	 * @param n			半径系数
	 * @param flag		是否向内收缩
	 * @return 点坐标
	 */
	public static int[] setLoction_Archimedes(int x0, int y0, int t, int x, 
			int s, int n, boolean flag) {
		// A new array is returned on every call, so callers may keep it.
		int[] location = new int[2];
		// At or after the final frame the exact target is returned, so the motion ends on x0, y0
		// with no rounding drift.
		if (t <= x) {
			location[0] = x0;
			location[1] = y0;
			return location;
		}
		
		// a is computed in int arithmetic and only then widened, so it is truncated. flag true
		// uses the remaining frames, so a shrinks to 0 as x nears t; flag false grows with x. The
		// angle r is pi * a / 512 and the radius n * r grows with it, tracing an Archimedean
		// spiral around x0, y0.
		double a = s * 1023 * (flag ? t - x : x) / t;
		double r = Math.PI * a / 512; // 角度
		double q = n * r; // 半径
		// Example: s 1, t 10, x 5, flag true gives a = 5115 / 10 = 511, r of about 3.135, and with
		// n 10 a radius of about 31.35, so x truncates to x0 - 31.
		location[0] = (int)(x0 + q * Math.cos(r));
		location[1] = (int)(y0 + q * Math.sin(r));
		
		return location;	
	}
	
	/**
	 * 描绘角色图像
	 * @param imgIndex	图片索引表
	 * @param x
	 * @param y
	 * @param index		帧索引
	 * @param isLeft	是否朝左
	 */
	public static void drawRoleFrame(Canvas canvas , Paint paint, int[][] imgIndex,int x, int y, int index,
			short[][] clipData, short[][] frameData, int anchor, boolean isLeft) {
		// A frame index of -1 means no frame, and nothing is drawn.
		if (index == -1) {
			return;
		}
		// Each frame row is a run of triples: clip row, x offset, y offset.
		for (int i = 0; i < frameData[index].length; i+=3) {	
			int temp = frameData[index][i], flagX, flagY;
			
			if (isLeft) { // 左
				// Facing left mirrors the x offset about the character's x.
				flagX = -frameData[index][i + 1];
			} else {
				flagX = frameData[index][i + 1];
			}
			
			flagY = frameData[index][i + 2];
			byte flag = 0;
			// A six-entry clip row is image-table row, source x, y, width and height, plus a
			// transform code; shorter rows have no code and are only mirrored when facing left.
			if (clipData[temp].length == 6) {
				// For 90 and 270 degree turns, a non-square clip needs its drawn box shifted.
				// Width 40 and height 20 give w = 20; the x term is |20 - 20 + 10| = 10 and the y
				// term is |10 - 40 + 20| = 10, so a right-facing part moves 10 left and 10 down.
				int w = clipData[temp][3] - clipData[temp][4]; // x轴的偏移量
				switch(clipData[temp][5]) {
				case QY_270 :
					// Facing left composes the stored transform with a left-right mirror: 270
					// becomes MIRROR90, 180 becomes VORIZONTAL, 90 becomes MIRROR270, HORIZONTAL
					// cancels to TRANS, and VORIZONTAL becomes 180.
					if(isLeft) { flag = QY_MIRROR90; }
					else { flag = QY_270; }
					if(w != 0) {
						if(isLeft) {
							flagX += w > 0 ? (Math.abs(clipData[temp][3] / 2 - clipData[temp][4] + clipData[temp][4] / 2))
									: -(Math.abs(clipData[temp][4] / 2 - clipData[temp][3] + clipData[temp][3] / 2));
						} else /*右*/ {
							flagX += w > 0 ? -(Math.abs(clipData[temp][3] / 2 - clipData[temp][4] + clipData[temp][4] / 2))
									: (Math.abs(clipData[temp][4] / 2 - clipData[temp][3] + clipData[temp][3] / 2)) ;
						}
						flagY += w > 0 ? (Math.abs(clipData[temp][4] / 2 - clipData[temp][3] + clipData[temp][3] / 2))
								: -(Math.abs(clipData[temp][3] / 2 - clipData[temp][4] + clipData[temp][4] / 2)) ;
					}
					break;
				case QY_180 :
					if(isLeft) { flag = QY_VORIZONTAL; }
					else { flag = QY_180; }
					break;
				case QY_90 :
					if(isLeft) { flag = QY_MIRROR270; }
					else { flag = QY_90; }
					if(w != 0) {
						if(isLeft) {
							flagX += w > 0 ? (Math.abs(clipData[temp][3] / 2 - clipData[temp][4] + clipData[temp][4] / 2))
									: -(Math.abs(clipData[temp][4] / 2 - clipData[temp][3] + clipData[temp][3] / 2));
						} else /*右*/ {
							flagX += w > 0 ? -(Math.abs(clipData[temp][3] / 2 - clipData[temp][4] + clipData[temp][4] / 2))
									: (Math.abs(clipData[temp][4] / 2 - clipData[temp][3] + clipData[temp][3] / 2)) ;
						}
						flagY += w > 0 ? (Math.abs(clipData[temp][4] / 2 - clipData[temp][3] + clipData[temp][3] / 2))
								: -(Math.abs(clipData[temp][3] / 2 - clipData[temp][4] + clipData[temp][4] / 2)) ;
					}
					break;
				case QY_HORIZONTAL :
					if(isLeft) { flag = QY_TRANS; }
					else { flag = QY_HORIZONTAL; }
					break;
				case QY_VORIZONTAL :
					if(isLeft) { flag = QY_180; }
					else { flag = QY_VORIZONTAL; } 
					break;
				}
			} else {
				flag = isLeft ? QY_HORIZONTAL : QY_TRANS;
			}
			
			// The image index comes from imgIndex through the clip's table row; the anchor is
			// passed through, so it is applied to the unrotated clip size.
			drawImage(canvas , paint, imgIndex[clipData[temp][0]][0], clipData[temp][1], clipData[temp][2], clipData[temp][3],
					clipData[temp][4], x + flagX, y + flagY, flag, anchor);
		}
	}
	
	/**
	 * Each IMG_ value is a position in FILESNAME and in the bitmap cache, not a file number:
	 * IMG_BUST14 is 12 because there is no bust13. Values from 128 up are shorts because a byte
	 * stops at 127.
	 */
	public static final byte IMG_BUST01 = 0;
	public static final byte IMG_BUST02 = 1;
	public static final byte IMG_BUST03 = 2;
	public static final byte IMG_BUST04 = 3;
	public static final byte IMG_BUST05 = 4;
	public static final byte IMG_BUST06 = 5;
	public static final byte IMG_BUST07 = 6;
	public static final byte IMG_BUST08 = 7;
	public static final byte IMG_BUST09 = 8;
	public static final byte IMG_BUST10 = 9;
	public static final byte IMG_BUST11 = 10;
	public static final byte IMG_BUST12 = 11;
	public static final byte IMG_BUST14 = 12;
	public static final byte IMG_BUST15 = 13;
	public static final byte IMG_BUST16 = 14;
	public static final byte IMG_BUST17 = 15;
	public static final byte IMG_BUST18 = 16;
	public static final byte IMG_BUST19 = 17;
	public static final byte IMG_BUST20 = 18;
	public static final byte IMG_BUST21 = 19;
	public static final byte IMG_BUST23 = 20;
	public static final byte IMG_BUST24 = 21;
	public static final byte IMG_BUST25 = 22;
	public static final byte IMG_BUST26 = 23;
	public static final byte IMG_BUST27 = 24;
	public static final byte IMG_BUST28 = 25;
	public static final byte IMG_BUST29 = 26;
	public static final byte IMG_BUST30 = 27;
	public static final byte IMG_BUST31 = 28;
	public static final byte IMG_BUST32 = 29;
	public static final byte IMG_BUST33 = 30;
	public static final byte IMG_BUST34 = 31;
	public static final byte IMG_CALLEDTHE01 = 32;
	public static final byte IMG_CALLEDTHE02 = 33;
	public static final byte IMG_CALLEDTHE03 = 34;
	public static final byte IMG_CALLEDTHE04 = 35;
	public static final byte IMG_CALLEDTHE05 = 36;
	public static final byte IMG_CALLEDTHE06 = 37;
	public static final byte IMG_CALLEDTHE07 = 38;
	public static final byte IMG_CALLEDTHE08 = 39;
	public static final byte IMG_CALLEDTHE09 = 40;
	public static final byte IMG_CALLEDTHE10 = 41;
	public static final byte IMG_CARDA02 = 42;
	public static final byte IMG_CARDAA01 = 43;
	public static final byte IMG_CARDAB01 = 44;
	public static final byte IMG_CARDAB02 = 45;
	public static final byte IMG_CARDC01 = 46;
	public static final byte IMG_CARDC02 = 47;
	public static final byte IMG_CI0 = 48;
	public static final byte IMG_CI1 = 49;
	public static final byte IMG_CI2 = 50;
	public static final byte IMG_CI3 = 51;
	public static final byte IMG_CI4 = 52;
	public static final byte IMG_CI5 = 53;
	public static final byte IMG_CI6 = 54;
	public static final byte IMG_CI7 = 55;
	public static final byte IMG_DIALOGBOX = 56;
	public static final byte IMG_EFFECT_BACKGROUND = 57;
	public static final byte IMG_EFFECT_BOMB1_0 = 58;
	public static final byte IMG_EFFECT_BOMB1_1 = 59;
	public static final byte IMG_EFFECT_BOMB1_3 = 60;
	public static final byte IMG_EFFECT_BOMB1_4 = 61;
	public static final byte IMG_EFFECT_BOMB1_5 = 62;
	public static final byte IMG_EFFECT_BOMB2_01 = 63;
	public static final byte IMG_EFFECT_BOMB2_02 = 64;
	public static final byte IMG_EFFECT_BOMB2_03 = 65;
	public static final byte IMG_EFFECT_BOMB2_04 = 66;
	public static final byte IMG_EFFECT_BOMB2_05 = 67;
	public static final byte IMG_EFFECT_BOMB2_06 = 68;
	public static final byte IMG_EFFECT_BOMB2_07 = 69;
	public static final byte IMG_EFFECT_STUN_0 = 70;
	public static final byte IMG_EFFECT_STUN_1 = 71;
	public static final byte IMG_EFFECT_STUN_2 = 72;
	public static final byte IMG_EFFECT_STUN_3 = 73;
	public static final byte IMG_EFFECT_STUN_4 = 74;
	public static final byte IMG_EFFECT_STUN_5 = 75;
	public static final byte IMG_FG_COMMON = 76;
	public static final byte IMG_LANDLORD = 77;
	public static final byte IMG_LOADING = 78;
	public static final byte IMG_MAP = 79;
	public static final byte IMG_OPEN = 80;
	public static final byte IMG_RI0 = 81;
	public static final byte IMG_RI1 = 82;
	public static final byte IMG_RI2 = 83;
	public static final byte IMG_RI3 = 84;
	public static final byte IMG_RI4 = 85;
	public static final byte IMG_RI5 = 86;
	public static final byte IMG_RI6 = 87;
	public static final byte IMG_S0 = 88;
	public static final byte IMG_S1 = 89;
	public static final byte IMG_S2 = 90;
	public static final byte IMG_S3 = 91;
	public static final byte IMG_S4 = 92;
	public static final byte IMG_S5 = 93;
	public static final byte IMG_S6 = 94;
	public static final byte IMG_S7 = 95;
	public static final byte IMG_SS0 = 96;
	public static final byte IMG_SS0_1 = 97;
	public static final byte IMG_SS1 = 98;
	public static final byte IMG_SS2 = 99;
	public static final byte IMG_SS3 = 100;
	public static final byte IMG_SS3_1 = 101;
	public static final byte IMG_SS4 = 102;
	public static final byte IMG_SS5 = 103;
	public static final byte IMG_SS6 = 104;
	public static final byte IMG_SS7 = 105;
	public static final byte IMG_STR_PAUSE0 = 106;
	public static final byte IMG_STR_PAUSE1 = 107;
	public static final byte IMG_STROTHER01 = 108;
	public static final byte IMG_STROTHER02 = 109;
	public static final byte IMG_TALK0_0 = 110;
	public static final byte IMG_TALK0_1 = 111;
	public static final byte IMG_TALK0_2 = 112;
	public static final byte IMG_TALK1_0 = 113;
	public static final byte IMG_TALK1_1 = 114;
	public static final byte IMG_TALK1_2 = 115;
	public static final byte IMG_TALK2_0 = 116;
	public static final byte IMG_TALK2_1 = 117;
	public static final byte IMG_TALK3_0 = 118;
	public static final byte IMG_TALK3_1 = 119;
	public static final byte IMG_TALK3_2 = 120;
	public static final byte IMG_TALK4_0 = 121;
	public static final byte IMG_TALK4_1 = 122;
	public static final byte IMG_TALK4_2 = 123;
	public static final byte IMG_TALK5_0 = 124;
	public static final byte IMG_TALK5_1 = 125;
	public static final byte IMG_TALK5_2 = 126;
	public static final byte IMG_TALK6_0 = 127;
	public static final short IMG_TALK6_1 = 128;
	public static final short IMG_TALK6_2 = 129;
	public static final short IMG_TALK7_0 = 130;
	public static final short IMG_TALK7_1 = 131;
	public static final short IMG_TALK7_2 = 132;
	public static final short IMG_TALK8 = 133;
	public static final short IMG_UI_FRAME001 = 134;
	public static final short IMG_UI_FRAME002 = 135;
	public static final short IMG_UI_FRAME003 = 136;
	public static final short IMG_UI_FRAME004 = 137;
	public static final short IMG_UI_FRAME005 = 138;
	public static final short IMG_UI_FRAME006 = 139;
	public static final short IMG_UI_FRAME007 = 140;
	public static final short IMG_UI_FRAME008 = 141;
	public static final short IMG_UI_FRAME009 = 142;
	public static final short IMG_UI_FRAME010 = 143;
	public static final short IMG_UI_FRAME011 = 144;
	public static final short IMG_UI_FRAME012 = 145;
	public static final short IMG_UI_FRAME013 = 146;
	public static final short IMG_UI_FRAME014 = 147;
	public static final short IMG_UI_FRAME015 = 148;
	public static final short IMG_UI_FRAME016 = 149;
	public static final short IMG_UI_NUM01 = 150;
	public static final short IMG_UI_NUM02 = 151;
	public static final short IMG_UI_NUM03 = 152;
	public static final short IMG_UI_NUM04 = 153;
	public static final short IMG_UI_NUM05 = 154;
	public static final short IMG_UI_NUM06 = 155;
	public static final short IMG_UI_NUM07 = 156;
	public static final short IMG_UI_NUM08 = 157;
	public static final short IMG_UI_NUM09 = 158;
	public static final short IMG_UI_NUM10 = 159;
	public static final short IMG_UI_NUM11 = 160;
	public static final short IMG_UI_PAI002 = 161;
	public static final short IMG_UI_PAI007 = 162;
	public static final short IMG_UI_PAI008 = 163;
	public static final short IMG_UI_STR001 = 164;
	public static final short IMG_UI_STR002 = 165;
	public static final short IMG_UI_STR003 = 166;
	public static final short IMG_UI_STR004 = 167;
	public static final short IMG_UI_STR005 = 168;
	public static final short IMG_UI_STR006 = 169;
	public static final short IMG_UI_STR007 = 170;
	public static final short IMG_UI_STR008 = 171;
	public static final short IMG_UI_STR009 = 172;
	public static final short IMG_UI_STR010 = 173;
	public static final short IMG_UI_STR011 = 174;
	public static final short IMG_UI_STR012 = 175;
	public static final short IMG_UI_STR013 = 176;
	public static final short IMG_UI_STR014 = 177;
	public static final short IMG_UI_STR015 = 178;
	public static final short IMG_UI_STR016 = 179;
	public static final short IMG_UI_STR017 = 180;
	public static final short IMG_UI_STR018 = 181;
	public static final short IMG_UI_STR019 = 182;
	public static final short IMG_UI_STR020 = 183;
	public static final short IMG_UI_STR021 = 184;
	public static final short IMG_UI_STR022 = 185;
	public static final short IMG_UI_STR023 = 186;
	public static final short IMG_UI_STR024 = 187;
	public static final short IMG_UI_STR025 = 188;
	public static final short IMG_UI_STR026 = 189;
	public static final short IMG_UI_STR027 = 190;
	public static final short IMG_UI_STR028 = 191;
	public static final short IMG_UI_STR029 = 192;
	public static final short IMG_UI_STR030 = 193;
	public static final short IMG_UI_STR031 = 194;
	public static final short IMG_UI_STR032 = 195;
	public static final short IMG_UI_STR033 = 196;
	public static final short IMG_UI_STR034 = 197;
	public static final short IMG_UI_STR035 = 198;
	public static final short IMG_UI_STR036 = 199;
	public static final short IMG_UI_STR037 = 200;
	public static final short IMG_UI_STR038 = 201;
	public static final short IMG_UI_STR039 = 202;
	public static final short IMG_UI_STR040 = 203;
	public static final short IMG_UI_STR041 = 204;
	public static final short IMG_UI_STR042 = 205;
	public static final short IMG_UI_STR043 = 206;
	public static final short IMG_UI_STR044 = 207;
	public static final short IMG_UI_STR045 = 208;
	public static final short IMG_UI_STR046 = 209;
	public static final short IMG_UI_STR047 = 210;
	public static final short IMG_UI_STR048 = 211;
	public static final short IMG_UI_STR049 = 212;
	public static final short IMG_UI_STR051 = 213;
	public static final short IMG_UI_STR052 = 214;
	public static final short IMG_UI_STR053 = 215;
	public static final short IMG_UI_STR054 = 216;
	public static final short IMG_UI_STR055 = 217;
	public static final short IMG_UI_STR056 = 218;
	public static final short IMG_UI_STR057 = 219;
	public static final short IMG_UI_STR058 = 220;
	public static final short IMG_UI_STR059 = 221;
	public static final short IMG_UI_STR060 = 222;
	public static final short IMG_UI_STR061 = 223;
	public static final short IMG_UI_STR062 = 224;
	public static final short IMG_UI_STR063 = 225;
	public static final short IMG_UI_STR064 = 226;
	public static final short IMG_UI_STR065 = 227;
	public static final short IMG_UI_STR066 = 228;
	public static final short IMG_UI_STR067 = 229;
	public static final short IMG_UI_STR068 = 230;
	public static final short IMG_UI_STR069 = 231;
	public static final short IMG_UI_STR070 = 232;
	public static final short IMG_UI_STR071 = 233;
	public static final short IMG_GI = 234;
	public static final short IMG_MI = 235;
	public static final short IMG_UI_STR072 = 236;
	public static final short IMG_UI_NUM12 = 237;
	public static final short IMG_UI_STR073 = 238;
	public static final short IMG_DEMO = 239;
	public static final short IMG_UI_STR074 = 240;
	public static final short IMG_LOGO = 241;
	public static final short IMG_Z0 = 242;
	public static final short IMG_Z1 = 243;
	public static final short IMG_Z2 = 244;
	public static final short IMG_Z3 = 245;
	public static final short IMG_Z4 = 246;
	public static final short IMG_Z5 = 247;
	/**
	 * Asset base names to which createImage adds ".png"; their order fixes the IMG_ indices, so an
	 * insertion here shifts every later constant.
	 */
	public static final String[] FILESNAME = { "bust01", "bust02", "bust03",
			"bust04", "bust05", "bust06", "bust07", "bust08", "bust09", "bust10",
			"bust11", "bust12", "bust14", "bust15", "bust16", "bust17",
			"bust18", "bust19", "bust20", "bust21", "bust23", "bust24",
			"bust25", "bust26", "bust27", "bust28", "bust29", "bust30",
			"bust31", "bust32", "bust33", "bust34", "calledthe01",
			"calledthe02", "calledthe03", "calledthe04", "calledthe05",
			"calledthe06", "calledthe07", "calledthe08", "calledthe09",
			"calledthe10", "carda02", "cardaa01", "cardab01", "cardab02",
			"cardc01", "cardc02", "ci0", "ci1", "ci2", "ci3", "ci4", "ci5",
			"ci6", "ci7", "dialogbox", "effect_background", "effect_bomb1_0",
			"effect_bomb1_1", "effect_bomb1_3", "effect_bomb1_4",
			"effect_bomb1_5", "effect_bomb2_01", "effect_bomb2_02",
			"effect_bomb2_03", "effect_bomb2_04", "effect_bomb2_05",
			"effect_bomb2_06", "effect_bomb2_07", "effect_stun_0",
			"effect_stun_1", "effect_stun_2", "effect_stun_3", "effect_stun_4",
			"effect_stun_5", "fg_common", "landlord", "loading", "map", "open",
			"ri0", "ri1", "ri2", "ri3", "ri4", "ri5", "ri6", "s0", "s1", "s2",
			"s3", "s4", "s5", "s6", "s7", "ss0", "ss0_1", "ss1", "ss2", "ss3",
			"ss3_1", "ss4", "ss5", "ss6", "ss7", "str_pause0", "str_pause1",
			"strother01", "strother02", "talk0_0", "talk0_1", "talk0_2",
			"talk1_0", "talk1_1", "talk1_2", "talk2_0", "talk2_1", "talk3_0",
			"talk3_1", "talk3_2", "talk4_0", "talk4_1", "talk4_2", "talk5_0",
			"talk5_1", "talk5_2", "talk6_0", "talk6_1", "talk6_2", "talk7_0",
			"talk7_1", "talk7_2", "talk8", "ui_frame001", "ui_frame002",
			"ui_frame003", "ui_frame004", "ui_frame005", "ui_frame006",
			"ui_frame007", "ui_frame008", "ui_frame009", "ui_frame010",
			"ui_frame011", "ui_frame012", "ui_frame013", "ui_frame014",
			"ui_frame015", "ui_frame016", "ui_num01", "ui_num02", "ui_num03",
			"ui_num04", "ui_num05", "ui_num06", "ui_num07", "ui_num08",
			"ui_num09", "ui_num10", "ui_num11", "ui_pai002", "ui_pai007",
			"ui_pai008", "ui_str001", "ui_str002", "ui_str003", "ui_str004",
			"ui_str005", "ui_str006", "ui_str007", "ui_str008", "ui_str009",
			"ui_str010", "ui_str011", "ui_str012", "ui_str013", "ui_str014",
			"ui_str015", "ui_str016", "ui_str017", "ui_str018", "ui_str019",
			"ui_str020", "ui_str021", "ui_str022", "ui_str023", "ui_str024",
			"ui_str025", "ui_str026", "ui_str027", "ui_str028", "ui_str029",
			"ui_str030", "ui_str031", "ui_str032", "ui_str033", "ui_str034",
			"ui_str035", "ui_str036", "ui_str037", "ui_str038", "ui_str039",
			"ui_str040", "ui_str041", "ui_str042", "ui_str043", "ui_str044",
			"ui_str045", "ui_str046", "ui_str047", "ui_str048", "ui_str049",
			"ui_str051", "ui_str052", "ui_str053", "ui_str054", "ui_str055",
			"ui_str056", "ui_str057", "ui_str058", "ui_str059", "ui_str060",
			"ui_str061", "ui_str062", "ui_str063", "ui_str064", "ui_str065",
			"ui_str066", "ui_str067", "ui_str068", "ui_str069", "ui_str070",
			"ui_str071", "gi", "mi", "ui_str072", "ui_num12", "ui_str073", "demo"
			, "ui_str074", "logo", "z0", "z1", "z2", "z3", "z4", "z5" };

	/**
	 * Cache with one slot per asset name; a slot is null until first loaded and again after
	 * removeBitmap or removeAllBitmap.
	 */
	static Bitmap[] bitmap = new Bitmap[FILESNAME.length];
}
