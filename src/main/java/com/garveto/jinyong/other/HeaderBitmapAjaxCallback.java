/*
 * Fits a downloaded avatar into a frame drawable of one of three sizes. After the base callback, a
 * non-null bitmap is scaled to the frame's dimensions and masked by the frame's alpha. The result
 * replaces the view's image. A null download keeps what the base set.
 */
package com.garveto.jinyong.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.garveto.jinyong.R;

public class HeaderBitmapAjaxCallback extends BitmapAjaxCallback {
	
	public static final int BIG = 1;
	public static final int MIDDLE = 2;
	public static final int SMALL = 3;
	
	private Context context = null;
	/**
	 * The default is SMALL.
	 */
	private int size = SMALL;
	
	public HeaderBitmapAjaxCallback(Context context) {
		this(context,SMALL);
	}
	
	public HeaderBitmapAjaxCallback(Context context,int size) {
		this.context = context;
		this.size = size;
	}
	
	@Override
	protected void callback(String url, ImageView iv, Bitmap bm,
			AjaxStatus status) {
		super.callback(url, iv, bm, status);
		if (bm == null) {
			return;
		}
		Bitmap compoundBitmap = getCompoundBitmap(bm);
		iv.setImageBitmap(compoundBitmap);
	}
	
	public Bitmap getCompoundBitmap(Bitmap head) {
		// A size other than the three constants leaves this at 0.
		int frameResId = 0;
		switch (size) {
		case BIG:
			frameResId = R.drawable.tou_big;
			break;
		case MIDDLE:
			frameResId = R.drawable.tou_middle;
			break;
		case SMALL:
			frameResId = R.drawable.tou_small;
			break;
		default:
			break;
		}
		Bitmap bg = BitmapFactory.decodeResource(context.getResources(), frameResId);
		int width = bg.getWidth();
		int height = bg.getHeight();
		Matrix matrix = new Matrix();
		// Example: a 100x100 frame and a 200x50 head give factors 0.5 and 2.0, so tempBitmap comes
		// out at the frame's size.
		float scaleWidth = ((float) width / head.getWidth());
		float scaleHeight = ((float) height /head.getHeight());
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap tempBitmap = Bitmap.createBitmap(head, 0, 0,head.getWidth(), head.getHeight(), matrix, true);
		Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Where the frame pixel is visible, mask the scaled head with it
		for (int i = 0; i < height; i++){
			for (int j = 0; j < width; j++){
				int color = bg.getPixel(i, j);
				// Frame pixels with alpha above 13 (of 255) take the head's color. The OR sets the
				// frame's RGB to all ones, so the AND keeps the head's RGB and ANDs the two
				// alphas. Example: frame 0x80xxxxxx with head 0xFF123456 gives 0x80123456. Fainter
				// frame pixels are copied unchanged.
				if ((color >>> 24) > 13){
					color = (color | 0x00ffffff) & tempBitmap.getPixel(i, j);
				}
				bitmap.setPixel(i, j, color);
			}
		}
		canvas.save();
		return bitmap;
	}
}
