/* Stand-in for the i-mobile SDK's request listener. */
package jp.co.imobile.android;

public interface AdViewRequestListener {

	void onFailed(AdRequestResult result, AdView adView);

	void onCompleted(AdRequestResult result, AdView adView);
}
