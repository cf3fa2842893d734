package com.evvolia.utils;

import android.app.Activity;

/** Opens the studio's help centre. */
public class Zendesk {
	public static void openZendesk(Activity activity) {
		activity.startActivity(callShop.view("https://examplestudio.zendesk.com/hc"));
	}
}
