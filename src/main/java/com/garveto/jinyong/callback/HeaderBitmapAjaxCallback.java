/*
 * Turns a downloaded avatar into a framed image. After the base callback a non-null bitmap is
 * scaled to the size of a frame drawable chosen by BIG, MIDDLE or SMALL. It is then masked pixel
 * by pixel with that frame, and the result replaces the ImageView's image.
 */
package com.garveto.jinyong.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.garveto.jinyong.R;

public class HeaderBitmapAjaxCallback extends BitmapAjaxCallback{

	private Context context;
	/**
	 * These values pick the frame drawable, whose pixel size becomes the output size; the
	 * one-argument constructor uses SMALL.
	 */
	public static final int BIG 	= 1;
	public static final int MIDDLE 	= 2;
	public static final int SMALL 	= 3;
	private int size;

	public HeaderBitmapAjaxCallback(Context context){
		this(context, SMALL);
	}

	public HeaderBitmapAjaxCallback(Context context,int size){
		this.context = context;
		this.size 	 = size;
	}

	@Override
	protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		super.callback(url, iv, bm, status);
		if (bm != null) {
			iv.setImageBitmap(getCompoundBitmap(bm));
		}
	}

	public Bitmap getCompoundBitmap(Bitmap bitmap){
		Bitmap dst = null;
		int drawableResId = 0;
		// A size outside the three constants leaves the resource id at 0, so no frame drawable is
		// picked.
		switch (size){
			case BIG:drawableResId = R.drawable.tou_big;break;
			case MIDDLE:drawableResId = R.drawable.tou_middle;break;
			case SMALL:drawableResId = R.drawable.tou_small;break;
		}
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), drawableResId);

		int sw = src.getWidth();
		int sh = src.getHeight();

		Matrix matrix = new Matrix();

		// Each axis is scaled on its own, so the aspect ratio is not kept; a 200x100 avatar into a
		// 100x100 frame gives scaleX 0.5 and scaleY 1.0.
		float scaleX = sw / (float)bitmap.getWidth();
		float scaleY = sh / (float)bitmap.getHeight();

		// resize the Bitmap to dst bitmap
		matrix.postScale(scaleX, scaleY);
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		dst = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(dst);

		for(int i=0; i<sh;i++){
			for(int j = 0; j<sw; j++){
				int pixelInSrc = src.getPixel(j, i);
				// The unsigned shift keeps just the alpha byte, from 0 to 255, with no sign
				// extension.
				int alpha = pixelInSrc>>>24;
				// For frame pixels above alpha 0x0D, the OR keeps the frame alpha and sets RGB to
				// all ones, and the AND then takes the photo's color. Example: frame 0x80xxxxxx
				// with photo 0xFF336699 gives 0x80336699. Fainter frame pixels are copied
				// unchanged.
				if(alpha > 0x0D){
					pixelInSrc = pixelInSrc  | 0x00FFFFFF;
					pixelInSrc = pixelInSrc & scaledBitmap.getPixel(j, i);
				}
				dst.setPixel(j, i, pixelInSrc);
			}
		}

		canvas.save();
		return dst;
	}

}
