/*
 * Shows one full-size image, taken from the "title" and "url" intent extras and loaded through
 * ImageLoader, and lets the user save it, share the app or leave. When the first load returns no
 * bitmap, a dialog offers one more attempt or closes the screen. Saving writes whatever the
 * ImageView currently holds as a JPEG under a pictures folder (external storage when mounted, the
 * app's files directory otherwise), registers the file with MediaStore, and then offers to set the
 * same image as wallpaper. An i-mobile banner is tried first; if its request fails it is hidden
 * and an AdMob view is shown and loaded in its place.
 */
package com.example.sample_image_search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdViewRequestListener;

import dalrorex.lolipop.R;

public class DetailView extends Activity {
	
	/**
	 * Application context, reassigned on every onCreate and used for ImageLoader and for building
	 * intents; tContext holds the activity itself, because the dialogs and the WallpaperManager
	 * lookup below are built from it.
	 */
	private static Context mContext = null;
	private Context tContext = null;
	Resources res = null;
	AdView ad = null;
	ImageView iv = null;
	ImageLoader imgLoader = null;
	Bitmap imgBmp = null;
	Bitmap bmp = null;
	String title = null;
	String url = null;
	String fileName = null;
	private jp.co.imobile.android.AdView i_mobile_adview = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		res = getResources();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_view);
		mContext = getApplicationContext();
		tContext = this;
		
		iv = (ImageView)findViewById(R.id.ImageView);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		// The saved file takes the last segment of the URL as its name, so saving two images whose
		// URLs end the same way writes to the same file. An empty grid slot sends no URL.
		fileName = url == null ? null : new File(url).getName();
		
		imgLoader = new ImageLoader(mContext);
		// A null bitmap here is the only signal of a failed load; the dialog below is built just
		// for that case.
		imgBmp = imgLoader.getBitmap(url);
		if(imgBmp == null){
			AlertDialog.Builder builderImgLoadAlert = new AlertDialog.Builder(tContext);
			builderImgLoadAlert.setTitle(res.getString(R.string.msg_alert_img_loader_title));
			builderImgLoadAlert.setMessage(res.getString(R.string.msg_alert_img_loader_body));
			builderImgLoadAlert.setPositiveButton(
					res.getString(R.string.msg_alert_img_loader_positive), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The retry runs once per tap; if it still returns null the dialog
							// closes anyway and the view stays empty.
							imgBmp = imgLoader.getBitmap(url);
							if(imgBmp != null) { iv.setImageBitmap(imgBmp);}
						}
					});
			builderImgLoadAlert.setNegativeButton(
					res.getString(R.string.msg_alert_img_loader_negative), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builderImgLoadAlert.create().show();
		}
		// show() does not block, so this line runs right after the dialog opens; after a failed
		// first load it does nothing, and the retry handler sets the image instead.
		if(imgBmp != null){ iv.setImageBitmap(imgBmp);}
		
		// Button処理系の設定
		Button recommeButton = (Button)findViewById(R.id.RecommeButton);
		recommeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebActivity.class);
				startActivity(intent);
			}
		});
		
		Button shareButton = (Button)findViewById(R.id.ShareButton);
		shareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				String  appName = res.getString(R.string.app_name);
				String appUrl = "market://details?id=" +mContext.getPackageName();
				intent.putExtra(Intent.EXTRA_TEXT, appName + " " + appUrl );
				startActivity(Intent.createChooser(intent, getString(R.string.msg_share_text)));
			}
		});
		
		Button saveButton = (Button)findViewById(R.id.SaveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				File dir = new File(getDirPath());
				// The folder is created on the first save; if it neither exists nor can be made,
				// the click does nothing and shows no message.
				if(dir.exists() || dir.mkdirs()){
					// The bitmap is read from the ImageView, not from imgBmp, so an image loaded
					// by the retry button is the one that gets saved.
					BitmapDrawable bd = (BitmapDrawable)iv.getDrawable();
					if(bd == null){ return; }
					File path = new File(getFilePath(dir, fileName));
					bmp = bd.getBitmap();
					try{
						// The nested try keeps a MediaStore failure apart from a write failure;
						// both only print a message, and neither shows a dialog.
						saveImage(path, bmp);
						try{
							addGallery(path);
							// The completion dialog appears only when both the file write and the
							// gallery insert returned without an exception, and its message starts
							// with the saved path.
							AlertDialog.Builder builder = new AlertDialog.Builder(tContext);
							builder.setTitle(res.getString(R.string.msg_save_complete));
							builder.setMessage(path.getPath() + "\n" + res.getString(R.string.msg_set_wallpaper));
							
							AlertDialog.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
						        	WallpaperManager wallman = WallpaperManager.getInstance(tContext);
						        	try{
						        		//壁紙を設定
						        		BitmapDrawable tmpBd = (BitmapDrawable)iv.getDrawable();
						        		Bitmap tmpBmp = tmpBd.getBitmap();
						        		wallman.setBitmap(tmpBmp);
										// The toast appears only when setBitmap did not throw; an
										// IOException is caught and leaves no message.
										Toast.makeText(
										tContext, res.getString(R.string.msg_set_wallpaper_complete), Toast.LENGTH_LONG
										).show();
						        	}catch(IOException e){
						       
						        	}
								}
							};
							
							builder.setPositiveButton("Yes", onClickListener); 
							builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							});
										
							builder.create().show();
						}catch (Exception e){
							System.out.println("画像の保存に失敗 : "+e.getMessage());
						}
					}catch(Exception e){
						System.out.println("画像の保存に失敗 : " + e.getMessage());
					}
				}
			} 
		});
		
		Button backButton = (Button)findViewById(R.id.BackButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
    	//広告設定
		i_mobile_adview = ( jp.co.imobile.android.AdView )findViewById(R.id.i_mobileAdview);
		ad = (AdView)findViewById(R.id.AdView);
		i_mobile_adview.setOnRequestListener(new AdViewRequestListener() {		
			
			@Override
			public void onFailed(AdRequestResult result, jp.co.imobile.android.AdView adView) {
				i_mobile_adview.setVisibility(View.GONE);
				ad.setVisibility(View.VISIBLE);
				ad.loadAd(new AdRequest()); 
			}

			@Override
			public void onCompleted(AdRequestResult result, jp.co.imobile.android.AdView adView) {
			}
		});
		
	}
	
	/**
	 * Back is not passed to the superclass handler and returns false; every other key goes to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
			switch(keyCode){
				case KeyEvent.KEYCODE_BACK:
					return false;
				default:
					return super.onKeyDown(keyCode, event);
			}
		}
    
	/**
	 * Only the exact MEDIA_MOUNTED state counts as ready, so a read-only or absent card sends
	 * saving to internal storage.
	 */
	private boolean readySdcard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	private String getDirPath(){
		if(readySdcard()){
			return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/WallpaperApp/";
		}
		else{
			return getFilesDir().getPath() + "/WallPaperApp/";
		}
	}
	
	/**
	 * Joins the directory's absolute path and the name with "/", e.g. a Pictures/WallpaperApp
	 * folder and "cat.jpg" give that folder path followed by "/cat.jpg".
	 */
	private String getFilePath(File dir, CharSequence name){
		return dir.getAbsolutePath() + "/" + name.toString();
	}
	
	/**
	 * Always encodes as JPEG at quality 100, whatever the source format was, and replaces any file
	 * already at the path. An exception from opening the stream goes to the caller, and the stream
	 * is closed in finally with close errors ignored.
	 */
	private void saveImage( File path, Bitmap bmp ) throws Exception{
		FileOutputStream out = null;
		
		try{
			out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		}finally{
			if(out != null){
				try{
					out.close();
				}catch(IOException e){}
			}
		}
	}
	
	/**
	 * SIZE is read from the file after saveImage has written it, so it gives the stored byte
	 * count. MediaStore wants DATE_MODIFIED in seconds, hence the division: 12345 ms gives 12.
	 */
	private void addGallery(File path) throws Exception{
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = getContentResolver();
		
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis()/1000);
		values.put(MediaStore.Images.ImageColumns.SIZE, path.length());
		values.put(MediaStore.Images.ImageColumns.TITLE, path.getName() );
		values.put(MediaStore.Images.ImageColumns.DATA, path.getPath());
		
		contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
