/*
 * Shows a book cover with an overlay for its open and listened state, and caches that composite as
 * a PNG on disk. After the AQuery base callback has run, a cached file for this url and flag pair
 * is decoded if it exists. Otherwise the composite is built from the downloaded bitmap. The result
 * replaces whatever image the base put on the view.
 */
package com.garveto.jinyong.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.garveto.jinyong.helper.BitmapHelper;
import com.garveto.jinyong.helper.FileHelper;

import java.io.File;

public class BookBitmapAjaxCallback extends BitmapAjaxCallback{
	
	private Context context = null;
	public boolean isOpen = false;
	public boolean listened = false;
	
	public BookBitmapAjaxCallback(Context context){
		super();
		this.context = context;
	}

	public BookBitmapAjaxCallback(Context context,boolean isOpen){
		this(context);
		this.isOpen = isOpen;
	}
	
	public BookBitmapAjaxCallback(Context context,boolean isOpen,boolean listened){
		this(context,isOpen);
		this.listened = listened;
	}
	
	@Override
	protected void callback(String url, ImageView iv, Bitmap bm,
			AjaxStatus status) {
		super.callback(url, iv, bm, status);
		Bitmap compoundBitmap = null;
		// The path depends on both flags as well as the url, so each flag combination gets its own
		// cache file.
		File file = FileHelper.getBitmapFile(url, isOpen,listened);
		if(file.exists()){
			compoundBitmap = BitmapFactory.decodeFile(file.toString());
		}else{
			compoundBitmap = BitmapHelper.getCompoundBitmap(context, bm,isOpen,listened);
			// Only a composite built from a real download is written, so a null download leaves no
			// file and the next callback builds it again.
			if(bm != null){
				BitmapHelper.saveBitmap(compoundBitmap, file, Bitmap.CompressFormat.PNG);
			}
		}
		iv.setImageBitmap(compoundBitmap);
	}
	
}
