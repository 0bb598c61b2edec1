/*
 * Shows image search results as a grid of six thumbnails per page, across at most 20 pages. Each
 * page change runs getImage, which performs a blocking HTTP request to the JSON image search
 * service and writes each result's title, full URL and thumbnail URL into that page's slots of
 * three parallel arrays. setBitmap then reads those same slots to fill the adapter, so the two
 * must run in that order. Tapping a cell sends its slot's title and URL to DetailView. Back asks
 * for confirmation before finishing, and a failed i-mobile ad request falls back to AdMob.
 */
package com.example.sample_image_search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdViewRequestListener;

import dalrorex.lolipop.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	private GridView gridView;			//グリッドビュー
	private ImageAdapter imageAdapter;	//アダプタ
	private static Context mContext;	//コンテキスト
	private Context tContext;			//別のコンテキスト
	private Resources res;				//リソース
	
	/**
	 * Zero-based page index, kept between 0 and maxPage-1 by the next and previous buttons.
	 */
	private Integer page;				//ページ
	private Integer maxPage = 20;		//最大ページ数
	private Integer perPage = 6;		//１ページに表示する画像数
	/**
	 * 120 slots shared by all pages; a result's slot is page*perPage + position, e.g. page 3,
	 * position 2 gives slot 20.
	 */
	private String[] tbUrl = new String[maxPage*perPage];	//サムネイルのURL
	private String[] title = new String[maxPage*perPage];		//画像のタイトル
	private String[] url = new String[maxPage*perPage];		//画像のURL
	//広告表示設定用
	private AdView ad = null;
    private jp.co.imobile.android.AdView i_mobile_adview = null;
    //通信用
	final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tContext = this;
		res = getResources();
		setContentView(R.layout.activity_main);
		mContext = getApplicationContext();
		
		//GridViewの設定
		gridView = (GridView)findViewById(R.id.gridview01);
		imageAdapter = new ImageAdapter(this);
		gridView.setAdapter(imageAdapter);
		//ImageViewはクリックしたらオリジナル画像が表示されるようにする（見れるようにする）
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// Grid position maps to the slot setBitmap filled at that position, e.g. page 2,
				// position 4 opens slot 16; if getImage stored nothing there, DetailView gets null
				// extras.
				Integer offset = page * perPage;
				Intent intent = new Intent( mContext, DetailView.class);
				intent.putExtra("title", title[offset+position]);
				intent.putExtra("url", url[offset+position]);  
				startActivity(intent); 
			}
		});
		
		//GridViewページ数初期化
		page = 0;	//初期値として１ページ目から表示する → 値を0にセット、移動ページは（n+1Page）
		
		//GridViewに画像表示
		getImage();
		// Page 0 is fetched and shown before any button handler exists, so onCreate returns only
		// after that first request.
		setBitmap();
		
		// Button処理系の設定
		Button nextButton = (Button)findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				//maxページ内での遷移制限
				if(page < maxPage -1){
					page++;
					getImage();
					setBitmap();
					// The adapter's contents were replaced, so the cells must be redrawn to show
					// the new bitmaps.
					gridView.invalidateViews();
				}
			}
		});
		
		Button previousButton = (Button)findViewById(R.id.previousButton);
		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				//maxページ内での遷移制限
				if(page != 0 ){
					page--;
					getImage();
					setBitmap();
					gridView.invalidateViews();
				}
			}
		});
		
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
		
	}//onCreate	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Back always shows the quit dialog and returns false; only "Yes" finishes the
				// activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(tContext);
				builder.setTitle(res.getString(R.string.app_name));
				builder.setMessage(res.getString(R.string.msg_alert_quit));
				builder.setPositiveButton("Yes", 
										  new DialogInterface.OnClickListener() {     
											public void onClick(DialogInterface dialog, int whichButton) {             
												// Yesボタンをクリックしたときの動作  
												finish();
												}
										});
				
				builder.setNegativeButton(
										  "No", 
										  new DialogInterface.OnClickListener() {     
											public void onClick(DialogInterface dialog, int whichButton) {              
												}
										});
				
				builder.create().show();
				return false;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	
	//URLに対してJSON検索を行い、データを取得する
	private void getImage(){
		
		//ページ設定
		Integer offset = page * perPage;
		// Pages 10 and above repeat the request offsets of pages 0 to 9 but use a second size
		// setting, while the results are still stored in their own slots. For example, page 12
		// stores at slots 72 to 77 but requests start 72 - 60 = 12.
		Integer requestOffset = offset;
		if(page > 9){ requestOffset += - perPage*10;}
		
		//HttpClientオブジェクトを生成
        HttpClient httpClient = new DefaultHttpClient();
        HttpUriRequest httpRequest;
        HttpResponse httpResponse = null;
        
        //URL作成
        final String scheme = "http";
        final String authority = "ajax.googleapis.com";
        final String path = "/ajax/services/search/images";
        final String api_version = "1.0";
        final String q_word = res.getString(R.string.q_word);
        String imgsz = res.getString(R.string.q_imgsz1);
        if(page > 9){imgsz = res.getString(R.string.q_imgsz2);}
        // The request asks for exactly perPage results, so one response fills one page.
        final String rsz = String.valueOf(perPage);
        final String start = String.valueOf(requestOffset);

        Uri.Builder uriBuilder = new Uri.Builder();

        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(path);
        uriBuilder.appendQueryParameter("v", api_version);
        uriBuilder.appendQueryParameter("q", q_word);
        uriBuilder.appendQueryParameter("imgsz",imgsz);   
        uriBuilder.appendQueryParameter("rsz", rsz);
        uriBuilder.appendQueryParameter("start", start);           
        // The built URI holds v, q, imgsz, rsz and start as query parameters, each value encoded
        // by Uri.Builder.
        String uri = uriBuilder.toString();              //最終的にできたURIを取得
        
        
        //HttpClientで通信をするオブジェクトを生成（HttpMethod）
        httpRequest = new HttpGet(uri);
        
        //通信の開始、結果値（レスポンス）の取得
        try {
           httpResponse = httpClient.execute(httpRequest);
        } catch (ClientProtocolException e) {
           System.out.println("ClientProtocolException");
        } catch (IOException e) {
           System.out.println(e.getMessage());
        }
        
        //レスポンスがnullでないかを確認
        String json = null;
        // The response stays null when execute threw; the JSON step then keeps the slots as they were.
        if(httpResponse != null){
        
           //結果値が200（ステータス200が返される）かを確認
           if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){

              //変換対象オブジェクト（レスポンス）を取得
              HttpEntity httpEntity = httpResponse.getEntity();
              // json is set only for a 200 response whose body converted without error; the entity
              // is consumed in either case.
              try {
                  //HttpEntity → String に変換
                  json =EntityUtils.toString(httpEntity);
                  
              } catch (ParseException e) {
                  System.out.println("parseException");
              } catch (IOException e) {
                System.out.println("ioException1");
              //httpEntity.consumeContent()でリソースを開放
              } finally {
                  try {
                     httpEntity.consumeContent();
                  } catch (IOException e) {
                     System.out.println("ioException2");
                  }
               }
           }
        }
        
        // The connection manager is shut down before parsing, which needs only the string. A null
        // json returns early and leaves the page's slots with whatever they held before, possibly
        // null.
        httpClient.getConnectionManager().shutdown();
        if(json == null){ return; }
        
        try{
        	// Expects an object whose responseData.results array holds items with
        	// titleNoFormatting, unescapedUrl and tbUrl. A missing key throws, and the results
        	// already copied before it stay in place.
        	JSONObject rootObject = new JSONObject(json);
        	JSONObject responseDataObject = rootObject.getJSONObject("responseData");
        	JSONArray resultsArray = responseDataObject.getJSONArray("results");
        	int count = resultsArray.length();
        	// One slot per returned result, starting at the page offset; when fewer than six come
        	// back, the remaining slots keep their earlier contents.
        	for(int i=0; i<count; i++){
        		JSONObject resultObject = resultsArray.getJSONObject(i);
        		title[offset+i] = resultObject.getString("titleNoFormatting");
        		url[offset+i] = resultObject.getString("unescapedUrl");
        		tbUrl[offset+i] = resultObject.getString("tbUrl");
        	}
        } catch (JSONException e) {
                System.out.println("jsonException");
        }
	}
	
	/**
	 * Clears the adapter and adds exactly perPage bitmaps in slot order, so grid position i always
	 * shows slot offset+i, which onItemClick depends on.
	 */
	private void setBitmap(){

		ImageLoader imgLoader = new ImageLoader(mContext);
		Bitmap bmp;
		imageAdapter.clear();
		
		Integer offset = page * perPage;
		for(int i=0;i<perPage;i++){
			bmp = imgLoader.getBitmap(tbUrl[offset+i]);
			imageAdapter.addBitmap(bmp);
		}
	}
}
