/*
 * Stand-in for the AdMob SDK's banner view: no ad network is reachable here, so it fetches and
 * draws nothing; loadAd only logs the request.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd");
	}
}
