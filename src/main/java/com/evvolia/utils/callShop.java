/*
 * Builds ACTION_VIEW intents for Play Store web addresses and leaves starting them to the caller.
 * Package names and queries are encoded before being appended, e.g. shopSearchGoogle("a b") gives
 * ...search?c=apps&q=a%20b.
 */
package com.evvolia.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Intents for the studio's pages in the Play Store. */
public class callShop {
	private static final String STORE = "https://play.google.com/store/";

	public static Intent shopProductGoogle(String packageName) {
		return view(STORE + "apps/details?id=" + Uri.encode(packageName));
	}

	public static Intent shopSearchGoogle(String query) {
		return view(STORE + "search?c=apps&q=" + Uri.encode(query));
	}

	public static Intent shopDeveloperSiteGoogle(Activity activity) {
		return view(STORE + "apps/developer?id=examplestudio");
	}

	/**
	 * Package-private so that the other page classes here can reuse it.
	 */
	static Intent view(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
