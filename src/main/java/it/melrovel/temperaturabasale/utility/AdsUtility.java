package it.melrovel.temperaturabasale.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsUtility {
	// Package Name of the app without ads
	private final static String APP_PNAME = "it.melrovel.temperaturabasale.activity";

	/**
	 * Puts a banner into the layout and starts loading it.
	 */
	public static AdView addBanner(Activity activity, LinearLayout layout) {
		AdView adView = new AdView(activity);
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}

	/**
	 * Returns an interstitial that is already loading; the caller sets its listener.
	 */
	public static InterstitialAd getInterstitial(Activity activity) {
		InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.loadAd(new AdRequest.Builder().build());
		return interstitial;
	}

	/**
	 * Opens the store page of the app without ads.
	 */
	public static void gotoMarket(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
	}
}
