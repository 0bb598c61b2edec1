package com.example.sample_image_search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image and decodes it; null for a null URL or any failure.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public Bitmap getBitmap(String url) {
		if(url == null){ return null;}
		try{
			InputStream in = new URL(url).openStream();
			try{
				return BitmapFactory.decodeStream(in);
			}finally{
				in.close();
			}
		}catch(Exception e){
			System.out.println(e.getMessage());
			return null;
		}
	}
}
