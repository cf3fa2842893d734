/*
 * Turns a code and an optional payload into text and delivers it to the Unity object "Adapter"
 * through UnitySendMessage. The method name (receive, receiveInt, receiveString, receiveByteArray
 * or gamestart) depends on the payload type, and fields are separated by '|'.
 */
package com.evvolia.utils;

import com.evvolia.shuriken.AppActivity;
import com.unity3d.player.UnityPlayer;

public class JNIManager {
	/**
	 * Reports an unlocked achievement as the ACHI_UNLOCK code with key as the string payload.
	 */
	public static void callbackAchievement(String key) {
		receive(AppActivity.MESSAGE.ACHI_UNLOCK.ordinal(), key);
	}	
	
	public static void receive(int the_code, byte [] param){
		StringBuilder sb = new StringBuilder();
		sb.append(the_code);
		sb.append('|');
		for(int i = 0; i < param.length; i++) {
			if (i > 0)
				sb.append('|');
			// Masking with 0xFF sends each byte as 0 to 255, so byte -1 becomes 255; an empty
			// array gives just the code followed by '|'.
			sb.append(param[i] & 0xFF);			
		}
		UnityPlayer.UnitySendMessage("Adapter", "receiveByteArray", sb.toString());	
	}
		
	public static void receive(int the_code){
		UnityPlayer.UnitySendMessage("Adapter", "receive", the_code +"");	
	}
	
	public static void receive(int the_code, int param){
		UnityPlayer.UnitySendMessage("Adapter", "receiveInt", the_code +"|"+ param);	
	}
	
	public static void receive(int the_code, String param){
		UnityPlayer.UnitySendMessage("Adapter", "receiveString", the_code +"|"+ param);	
	}
	/**
	 * Unlike receive, the byte arrays here are joined with commas and stay signed; e.g. true,
	 * {1,-2}, {3} gives "1|1,-2|3".
	 */
	public static void GameStart (boolean your_turn, byte [] map, byte [] secret)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(your_turn ? 1 : 0);
		sb.append("|");
		for(int i=0;i<map.length;i++) {
			if (i>0)
				sb.append(",");
			sb.append(map[i]);
		}
		sb.append("|");
		for(int i=0;i<secret.length;i++) {
			if (i>0)
				sb.append(",");
			sb.append(secret[i]);
		}
		
		UnityPlayer.UnitySendMessage("Adapter", "gamestart",sb.toString());						
	}
}
