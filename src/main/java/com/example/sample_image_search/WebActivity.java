package com.example.sample_image_search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dalrorex.lolipop.R;

public class WebActivity extends Activity {

	WebView wView = null;
	Resources res = null;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		res = getResources();
        wView = (WebView)findViewById(R.id.WebView);
        wView.loadUrl(res.getString(R.string.recommendUrl));
        wView.getSettings().setJavaScriptEnabled(true);
        wView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wView.setWebViewClient(new WebViewClient(){
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                       // The market check comes first, so a store link is never loaded into the
                       // WebView.
                       if(url.startsWith("market://")){
                               Intent market_intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                               try{
                                       // A missing store app throws ActivityNotFoundException,
                                       // which is ignored, and the current page stays as it is.
                                       startActivity(market_intent);
                               }catch(ActivityNotFoundException e){}
                       }else if(url.startsWith(res.getString(R.string.recommendUrl))){
                               view.loadUrl(url);
                       }else if(url.startsWith(res.getString(R.string.filterUrl))){
                               view.loadUrl(url);
                       }else {
                               view.loadUrl(url);
                       }
                       // Returning true tells the WebView that the host handled the URL;
                       // non-market URLs were already loaded by the branches above.
                       return true;
                }
         });
	}

}
