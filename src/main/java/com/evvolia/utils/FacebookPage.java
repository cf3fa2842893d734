package com.evvolia.utils;

import android.content.Intent;

/** The studio's Facebook page, in the Facebook app or on the web. */
public class FacebookPage {
	private static final String PAGE = "https://www.facebook.com/examplestudio";

	public static Intent openFacebookPage(boolean app) {
		return callShop.view(app ? "fb://facewebmodal/f?href=" + PAGE : PAGE);
	}
}
