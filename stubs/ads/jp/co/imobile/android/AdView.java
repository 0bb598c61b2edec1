/*
 * Stand-in for the i-mobile SDK's banner view: no ad network is reachable here, so every request
 * fails, and the listener hears so once the view is attached.
 */
package jp.co.imobile.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRequestListener(final AdViewRequestListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onFailed(new AdRequestResult(), AdView.this);
			}
		});
	}
}
