package com.evvolia.utils;

import android.app.Activity;

/** Opens the studio's YouTube channel. */
public class YoutubePage {
	public static void openYoutubePage(Activity activity) {
		activity.startActivity(callShop.view("https://www.youtube.com/@examplestudio"));
	}
}
