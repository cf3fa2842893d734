package com.evvolia.utils;

import android.content.Intent;

/** A chooser that shares a title and a link as text. */
public class Share {
	public static Intent showShareList(String title, String url) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
		return Intent.createChooser(send, title);
	}
}
