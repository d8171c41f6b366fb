/*
 * Loads one image for a Handler, first from a file cache in app-private storage, then over the
 * network through HttpClient. The URL also serves as the cache file name, with slashes turned into
 * dashes. Each result is posted as a Message whose bundle carries the bitmap under "img". Its what
 * field is 0 for a real image and 1 for the fallback drawable. Downloaded images are reshaped by
 * ImageUtils and saved to the cache before they are posted.
 */
package com.fenvelix.jxr.remote;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvelix.jxr.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public class loadImage implements Runnable{
	private String filename;
	private Context context;
	private String URL;
	private Bitmap bitmap;
	private Handler handler; 
	
	public loadImage(Context context,String imgURL,Handler handler){
		this.URL = imgURL;
		this.filename = imgURL;
		this.context = context;
		this.handler = handler;
		
	}
	
	@Override
	public void run(){
		filename = filename.replace("/", "-");
		try{
			if (bitmap == null) {
				String filepath = context.getFilesDir() + File.separator
						+ filename;
				File file = new File(filepath);
	
				// 如果文件夹中已存在缓存图片，则直接读取
				if (file.exists()) {
					bitmap = ImageUtils.getBitmap(context, filename);
					finishLoad(0);	
				}
			}
			// Also true when the cache file exists but ImageUtils returned null, so an unreadable
			// cache entry is fetched again.
			if(bitmap==null){
				HttpClient.RequestImage(URL, ImageListener, errorListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	Response.Listener<Bitmap> ImageListener = new Response.Listener<Bitmap>() {
		
		@Override
		public void onResponse(Bitmap pic) {
			if (pic != null) {
				bitmap = ImageUtils.changeBitmap(pic);
				try {
					ImageUtils.saveImage(context,filename, bitmap);
					finishLoad(0);			//通知handler更新图片
				} catch (IOException e) {
					e.printStackTrace();
					finishLoad(0);			// not cached, but still shown
				}
			} else {
				setDefaultPic();
			}
		}
	};
	
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			setDefaultPic();		
		}
	};
	
	private void setDefaultPic() {
		bitmap = getRes("a");
		finishLoad(1);
	}
	/**
	 * Resolves the name against this app's own package, so the drawable must ship with the app.
	 */
	public Bitmap getRes(String name) { // 得到名字为name的drawable
	    ApplicationInfo appInfo = context.getApplicationInfo();
	    int resID = context.getResources().getIdentifier(name, "drawable",
	            appInfo.packageName);
	    return BitmapFactory.decodeResource(context.getResources(), resID);
	}
	
	/**
	 * Runs on whichever thread calls it: the one running run() for a cache hit, or the thread
	 * Volley delivers responses on for a download.
	 */
	private void finishLoad(int what){
		Message msg = new Message();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putParcelable("img", bitmap);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
