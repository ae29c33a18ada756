/*
 * Composes a cover image under a translucent background picture into an offscreen bitmap sized at
 * construction, then copies that bitmap onto a gray view canvas. setCoverPage and
 * setCurrentBackGround each replace one layer and request a redraw; the background is picked by
 * index from a fixed table of eight drawables. saveBitmapToSDCard writes a given bitmap as a PNG
 * to the external storage root.
 */
package com.cg.musicequalizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CoverPageView extends View {

	Paint opacityPaint, paintmask;
	Context context;
	Bitmap coverPage, currentBackGround;
	int width, height;
	Bitmap transBitmap;
	Canvas transCanvas;
	/**
	 * Starts at 0, matching the bg drawable decoded in the constructor, so selecting index 0 first
	 * does nothing.
	 */
	int currentBgNum;

	/**
	 * Index table for setCurrentBackGround; valid indexes are 0 to 7.
	 */
	int backgrounds[] = { R.drawable.bg, R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
			R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7 };

	public CoverPageView(Context context, Bitmap coverPage, int width,int height) {
		super(context);
		this.context = context;
		this.coverPage = coverPage;
		this.width = width;
		this.height = height;
		this.transBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		transCanvas = new Canvas(transBitmap);
		currentBackGround = BitmapFactory.decodeResource(getResources(), R.drawable.bg);

		opacityPaint = new Paint();
		// Alpha 180 of 255 lets about 30% of the cover show through the background.
		opacityPaint.setAlpha(180);
		paintmask = new Paint();
		paintmask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

	}

	public void setCurrentBackGround(int num) {
		if (currentBgNum != num) {
			currentBgNum = num;
			// The old bitmap is recycled before the next is decoded, so only one background is
			// held at a time.
			currentBackGround.recycle();
			currentBackGround = null;
			System.gc();
			currentBackGround = BitmapFactory.decodeResource(getResources(),
					backgrounds[currentBgNum]);
			invalidate();
		}
	}

	public void setCoverPage(Bitmap coverPage) {
		this.coverPage = coverPage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.GRAY);
		// Clears the offscreen bitmap to fully transparent so pixels from the previous frame do
		// not remain.
		transCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		transCanvas.save();
		float sfx, sfy;

		// Uniform scale by the ratio on the target's longer side: a 1080x1920 target and a 500x500
		// cover give 1920/500 = 3.84, so the cover fills the height and its sides are cropped.
		if (transBitmap.getWidth() > transBitmap.getHeight())
			sfx = sfy = (transBitmap.getWidth() * 1.0f) / coverPage.getWidth()
					* 1.0f;
		else
			sfx = sfy = (transBitmap.getHeight() * 1.0f)
					/ coverPage.getHeight() * 1.0f;
		// Scaling about the center, then drawing at center minus half the image size, keeps the
		// image centered after scaling.
		transCanvas.scale(sfx, sfy, transBitmap.getWidth() * 0.5f,
				transBitmap.getHeight() * 0.5f);
		transCanvas.drawBitmap(coverPage, transBitmap.getWidth() * 0.5f
				- coverPage.getWidth() * 0.5f, transBitmap.getHeight() * 0.5f
				- coverPage.getHeight() * 0.5f, null);
		transCanvas.restore();

		transCanvas.save();
		// Unlike the cover, the background is stretched on each axis separately to fill the target
		// exactly.
		sfx = (transBitmap.getWidth() * 1.0f) / currentBackGround.getWidth()
				* 1.0f;
		sfy = (transBitmap.getHeight() * 1.0f)
				/ currentBackGround.getHeight() * 1.0f;

		transCanvas.scale(sfx, sfy, transBitmap.getWidth() * 0.5f,
				transBitmap.getHeight() * 0.5f);
		transCanvas.drawBitmap(currentBackGround, transBitmap.getWidth() * 0.5f
				- currentBackGround.getWidth() * 0.5f,
				transBitmap.getHeight() * 0.5f - currentBackGround.getHeight()
						* 0.5f, opacityPaint);
		transCanvas.restore();

		canvas.drawBitmap(transBitmap, 0, 0, null);

	}

	boolean saveBitmapToSDCard(Bitmap bitmap) {

		String local_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/";
		boolean success = false;

		// Returns false without writing when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File directory = new File(local_path);
			boolean exist = directory.exists();
			if (!exist) {
				directory.mkdirs();
			}

			// Always the same file name, so each save overwrites the last; try-with-resources
			// closes the stream.
			try (FileOutputStream out = new FileOutputStream(local_path
						+ "annu.png")) {

				// PNG is lossless, so the quality value of 100 has no effect.
				success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				success = false;
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}

		}
		return success;

	}

}
