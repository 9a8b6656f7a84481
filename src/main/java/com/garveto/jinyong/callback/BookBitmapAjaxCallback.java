/*
 * Shows a book cover once the library's bitmap callback has run. It looks for a cached PNG chosen
 * by the url and the two flags and decodes it if it exists. Otherwise it builds a composite of the
 * downloaded bitmap through BitmapHelper and saves it as PNG when a bitmap arrived. Either way the
 * result is put into the ImageView.
 */
package com.garveto.jinyong.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.garveto.jinyong.helper.BitmapHelper;
import com.lzy.okhttpserver.FileHelper;

import java.io.File;

public class BookBitmapAjaxCallback extends BitmapAjaxCallback {

	/**
	 * 是否已经购买过
	 */
	public boolean isOpen = false;
	/**
	 * 是否显示标示小喇叭
	 */
	public boolean listened = false;

	public BookBitmapAjaxCallback(Context context){
		this.context = context;
	}

	public BookBitmapAjaxCallback(Context context,boolean isOpen){
		this(context);
		this.isOpen = isOpen;
	}

	public BookBitmapAjaxCallback(Context context,boolean isOpen,boolean listened){
		this(context, isOpen);
		this.listened = listened;
	}

	private Context context;

	@Override
	protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		// The superclass handling runs first, so the image set at the end replaces whatever it put
		// on the view.
		super.callback(url, iv, bm, status);
		File bitmapFile = FileHelper.getBitmapFile(url, isOpen, listened);
		Bitmap mb;
		//如果存在
		if(bitmapFile.exists()){
			mb = BitmapFactory.decodeFile(bitmapFile.toString());
		}else{
			mb = BitmapHelper.getCompoundBitmap(context, bm, isOpen, listened);
			// When the download gave no bitmap nothing is saved, so the next call finds no file
			// and composes again.
			if(bm != null){
				BitmapHelper.saveBitmap(mb, bitmapFile, Bitmap.CompressFormat.PNG);
			}
		}
		iv.setImageBitmap(mb);
	}
}
