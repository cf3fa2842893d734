/*
 * Asks a reward server, on a new background thread, for a numeric result for one identifier and
 * reports it to Unity under the REWARD code. The identifier and AppActivity's GAMEID are
 * form-encoded and POSTed, and the first response line is parsed as an int. A failure at any step
 * reports -1 instead.
 */
package com.evvolia.utils;

import android.app.Activity;

import com.evvolia.shuriken.AppActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Reward {
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	
	public static void checkReward(Activity activity, String uuid) {
		// Android forbids network I/O on the main thread, so the request runs on its own thread
		// and the call returns at once.
		new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	HttpURLConnection conn = null;
	        	try {
	        		// E.g. uuid "a b" gives "idx=a+b&gameid=1340"; a null uuid makes encode throw,
	        		// which ends in the -1 report.
	        		String param = "idx="+URLEncoder.encode(uuid, "UTF-8") + "&gameid=" + URLEncoder.encode(AppActivity.Instance.GAMEID, "UTF-8");
					URL url = new URL("http://reward-server.example:33364/GameData/GameReward.aspx");
					conn = (HttpURLConnection)url.openConnection();
					
					// Connecting and reading each give up after 5000 ms, and a timeout also lands
					// in the catch.
					conn.setConnectTimeout(5000); 
					conn.setReadTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
	                conn.setDoInput(true);
	                
	                conn.setUseCaches(false);
	                conn.setDefaultUseCaches(false);

			        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		            dos.write(param.getBytes("UTF-8"));
				    dos.flush();

				    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				    String line = br.readLine();
				    
				    dos.close();
				    
				    br.close();
				    // Only the first line is read; a missing line or non-numeric text makes
				    // parseInt throw, which is reported as -1.
				    int response = Integer.parseInt(line);
				    
				    JNIManager.receive(AppActivity.MESSAGE.REWARD.ordinal(), response);
				} catch (Exception e) {
					// 서버 오류, 네트워크 없음 등의 오류 시 -1을 전달한다.
					JNIManager.receive(AppActivity.MESSAGE.REWARD.ordinal(), -1);
				} finally {
					// Releases the connection on success and failure alike.
					if(conn != null) conn.disconnect();
				}
	        }
		}).start();
	}
}
