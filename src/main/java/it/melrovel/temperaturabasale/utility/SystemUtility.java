/*
 * Android helpers used from activities: a connectivity check, dialog button styling, and a menu
 * row list built from a string array resource. They also include a 30-day check since a package
 * was first installed, and saving and sharing a PNG image. Each method stands alone and shares no
 * state.
 */
package it.melrovel.temperaturabasale.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import it.melrovel.temperaturabasale.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SystemUtility 
{
	/**
	 * True only when an active network exists and is connected.
	 */
	public static boolean isNetworkAvailable(Activity activity) 
	{
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * getButton returns buttons only after the dialog has been created, so call this after show();
	 * both buttons get the same selector drawable.
	 */
	@SuppressWarnings("deprecation")
    public static void configureButtonDialogStyle(AlertDialog alert, Context context)
	{
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_dialog_selector));
	    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_dialog_selector));
	}

	/**
	 * Builds one map per string in the resource array, each holding the item text under the key
	 * "menuValue".
	 */
	public static List<HashMap<String, Object>> getMenuList(Activity activity)
	{
		List<HashMap<String, Object>> priorityList = new ArrayList<HashMap<String, Object>>();
		String[] menuItems  = activity.getResources().getStringArray(R.array.menu_edit_delete);
		
		for(String item : menuItems )
		{
		    HashMap<String, Object> map = new HashMap<String, Object>();
		    map.put("menuValue", item);
		    priorityList.add(map);
		}
		return priorityList;
	}
	
	/**
	 * True when more than 30 days have passed since the named package was first installed; false
	 * when that package is not installed.
	 */
	public static boolean checkScadenzaPeriodo(Context context)
	{
		boolean ret = false;
		try 
		{
			long installed = context.getPackageManager().getPackageInfo("it.melrovel.temperaturabasaleads.activity", 0).firstInstallTime;
			Date now = new Date();
			
			// The long literal keeps the product, 2,592,000,000 ms, from overflowing int.
			long scadenza = 1000L * 60 * 60 * 24 * 30; //millisecondi * secondi * minuti * ore * giorni (monitoro 30gg.)
			
			if ((now.getTime() - installed) > scadenza)
			{
				ret = true;
			}
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Writes the bitmap as PNG, where the quality argument has no effect, and returns true only
	 * when no exception was thrown.
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, String imagePath)
	{
		boolean saved = false;
		// The stream is closed on failure as well.
		try (FileOutputStream fos = new FileOutputStream(imagePath))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
			saved = true;
		} 
		catch (Exception e) 
		{}
		return saved;
	}
	
	/**
	 * Opens a chooser to send the file at imagePath as an image through a file URI.
	 */
	public static void shareImage(Activity activity, String imagePath)
	{
		//Create an ACTION_SEND Intent* 
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/*");
		//Create the URI from the media
		File imageFileToShare = new File(imagePath);
		Uri uri = Uri.fromFile(imageFileToShare);
		share.putExtra(Intent.EXTRA_STREAM, uri);
		//Let the user choose the target app.
		activity.startActivity(Intent.createChooser(share, "Share Image!"));
	}
}
