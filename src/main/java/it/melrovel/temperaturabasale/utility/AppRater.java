/*
 * Decides on each launch whether to ask the user to rate the app, and shows that request as a
 * custom dialog. The launch count, the first-launch time and an opt-out flag are kept in the
 * private "apprater" preferences. app_launched updates these values and passes its own editor to
 * showRateDialog, so the dialog's opt-out button can write through that editor later. Rating opens
 * the store page of one of two package names, chosen by the ads flag.
 */
package it.melrovel.temperaturabasale.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.melrovel.temperaturabasale.R;

public class AppRater {
	private static String APP_TITLE = "YOUR-APP-NAME";
	private final static String APP_PNAME = "it.melrovel.temperaturabasale.activity";// Package Name
	private final static String APP_PNAME_ADS = "it.melrovel.temperaturabasaleads.activity";// Package Name

	private final static int DAYS_UNTIL_PROMPT = 3;// Min number of days
	private final static int LAUNCHES_UNTIL_PROMPT = 3;// Min number of launches

	public static void app_launched(final Activity activity, final boolean ads, final LayoutInflater inflater) {
		SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the user has opted out, nothing more is counted or stored.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means that no first launch has been recorded yet, so this launch starts the
		// waiting period.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// Both thresholds must be met. With 3 and 3, the prompt appears on the third launch at
			// the earliest, and no sooner than 259,200,000 ms (3 days) after the first launch. The
			// product is computed in int, so it stays in range only while DAYS_UNTIL_PROMPT is at
			// most 24. Nothing resets the counters, so the prompt then returns on every launch
			// until the user opts out.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(activity, editor, ads, inflater);
			}
		}
		// AlertDialog.show returns at once, so the counters are committed here before any button
		// is pressed.
		editor.commit();
	}
	public static void showRateDialog(final Activity activity, final SharedPreferences.Editor editor, final boolean ads,
			LayoutInflater inflater) {
		APP_TITLE = activity.getApplicationContext().getResources().getString(R.string.app_name);
		AlertDialog.Builder miaAlert = new AlertDialog.Builder(activity);

		View vi = inflater.inflate(R.layout.dialog_rate, null);
		miaAlert.setView(vi);

		TextView title = (TextView) vi.findViewById(R.id.rate_title);
		TextView message = (TextView) vi.findViewById(R.id.rate_message);

		Button btnRate = (Button) vi.findViewById(R.id.rate_btn_rate);
		Button btnLater = (Button) vi.findViewById(R.id.rate_btn_late);
		Button btnNo = (Button) vi.findViewById(R.id.rate_btn_no);

		title.setText(activity.getApplicationContext().getResources().getString(R.string.rate_title).replace("XXX", APP_TITLE));
		message.setText(activity.getApplicationContext().getResources().getString(R.string.rate_message).replace("XXX", APP_TITLE));
		btnRate.setText(activity.getApplicationContext().getResources().getString(R.string.rate_btn_rate).replace("XXX", APP_TITLE));
		btnLater.setText(activity.getApplicationContext().getResources().getString(R.string.rate_btn_later));
		btnNo.setText(activity.getApplicationContext().getResources().getString(R.string.rate_btn_no));

		final AlertDialog alert = miaAlert.create();
		btnRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ads) {
					activity.startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME_ADS)));
				} else {
					activity.startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
				}
				alert.dismiss();
			}
		});
		btnLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the editor is null, the opt-out is not saved and the dialog only closes.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				alert.dismiss();
			}
		});
		alert.show();
	}
}
