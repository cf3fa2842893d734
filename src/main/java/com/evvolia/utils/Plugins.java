/*
 * Small helpers reached through one lazily created instance, each working from the current Unity
 * activity: a language code, the mobile network's country code, a long toast and the app's version
 * name.
 */
package com.evvolia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

/**
 * Java-side helper plugin.
 *
 */
public class Plugins
{

    /**
     * Singleton pattern implementation.
     */
    private static Plugins _instance;

    /**
     * Return singleton instance.
     * A new instance will be created if it doesn't exist.
     */
    public static Plugins Instance()
    {
        // Created on the first call and returned on every later one.
        if (_instance == null)
        {
            _instance = new Plugins();
        }

        return _instance;
    }
    
    public String GetLanguageCode() {
    	String language = Locale.getDefault().getLanguage();
        
		// Chinese is split by full locale: exactly zh_CN gives "zhs", and any other zh locale,
		// such as zh_TW or zh_HK, gives "zht". Java reports Indonesian as the legacy code "in",
		// which is mapped here to "id"; every other language code passes through as it is.
		if (language.equals("zh")) {
			if (Locale.getDefault().toString().equals("zh_CN")) {
				language = "zhs";
			} else {
				language = "zht";
			}
		} else if (language.equals("in")) {
			language = "id";
		}
		
		return language;
    }
    
    public String GetNationalCode() {
    	TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
    	
        // The lower-case ISO country code of the registered mobile network; it can be empty, for
        // example when no network is available.
        return telephonyManager.getNetworkCountryIso();
    }
    
    public void ToastMessage(String message)
    {
    	final Activity activity = UnityPlayer.currentActivity;
        // Toasts must be shown on the UI thread, so the call is posted there from whatever thread
        // Unity calls on.
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
    
    public String getVersionName() {
        String result = "";
        
        try {
            PackageInfo i = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
            result = i.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // A failed lookup leaves result empty, so the caller still gets "1.0.0".
        if (result.equals(""))
                   result = "1.0.0";
            
        return result;
    }
}
