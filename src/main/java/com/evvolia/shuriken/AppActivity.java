/*
 * Hosts the Unity player and connects it to Android UI and services. Callers pass an integer code,
 * which is the ordinal of a MESSAGE constant, plus an optional int, string or byte payload to one
 * of the send overloads. Each overload packs these into a Message bundle and queues it on
 * sendHandler. handleMessage then maps the code back to a constant and shows a wait dialog or
 * toast, opens a store, social or share page, or starts a reward check. Events go the other way
 * through JNIManager.receive. The handler and helpers all go through the static Instance, which
 * onCreate sets, so onCreate must run before any send.
 */
package com.evvolia.shuriken;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evvolia.utils.JNIManager;
import com.savegame.SavesRestoringPortable;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.ref.WeakReference;

public class AppActivity extends UnityPlayerActivity {
	public static final String TAG = "AppActivity";
	
	/**
	 * While this is false, the Log helper drops every message; Log.d is reached only when it is
	 * set.
	 */
	public static boolean DEBUG = false;
	
	/**
	 * Set in onCreate and read by InnerHandler, ShowToast and Reward; it stays null until the
	 * first onCreate.
	 */
	public static AppActivity Instance;
	
	private void Log(String msg) {
		if (DEBUG)
			Log.d(TAG, msg);
	}
	
	/**
	 * Needs a live context, so it only works once onCreate has set Instance; it does not switch
	 * threads itself.
	 */
	public static void ShowToast(String msg) {
		Toast.makeText(Instance, msg, Toast.LENGTH_SHORT).show();
	}	
	
	/**
	 * The null test skips a second show while a dialog is stored. runOnUiThread runs the block at
	 * once when already on the main thread, as from InnerHandler, and otherwise posts it; the
	 * dialog has no title and an indeterminate spinner.
	 */
	private void showWaitDialog() {
		if (_waitDialog != null)
			return;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run(){
				_waitDialog = ProgressDialog.show(Instance, "", "please wait", true);
			}
		});
	}
	
	/**
	 * Returns early when no dialog is stored. On the UI thread it dismisses the dialog and reports
	 * TOUCH_RESTORE to Unity, but only if the dialog was still showing. The field is cleared
	 * either way, so showWaitDialog can open a new dialog.
	 */
	public void dismissWaitDialog() {
		if (_waitDialog == null)
			return;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run(){
				if (_waitDialog != null && _waitDialog.isShowing()) {
					_waitDialog.dismiss();
					JNIManager.receive(AppActivity.MESSAGE.TOUCH_RESTORE.ordinal());
				}
				_waitDialog = null;
			}
		});
	}
	
	/**
	 * Null means no dialog is open; only the two dialog methods above read or write it.
	 */
	ProgressDialog _waitDialog = null;
	
	/**
	 * Each constant's ordinal is the integer code used by send, handleMessage and
	 * JNIManager.receive, so inserting, removing or reordering constants shifts the code of every
	 * later one. END_OF_ENUM must stay last because the lookup loop in handleMessage stops before
	 * it.
	 */
	public enum MESSAGE {
		SYNCHRO,                	
		PING,                       
		READY_FOR_START,            
		DATA,                       
		GIVEUP,                     
		REMATCH,                    
		GAMECLEAR,                  
		GAMEOVER,                   
		MATCHING,                   
		WAITING,                    
		CONNECT_CHECK,              
		CONNECT_SUCCESS,            
		AI_MATCHING,                
		INIT_APP,                   
		MULTIPLAY,                  
		TOUCH_RESTORE,              
		REQUEST_MATCHINFO,          
		LEFT_ROOM,                  
		MATCH_CANCEL,               
		ENEMY_JOIN,                 
		ENEMY_LEFT,                 
		RECEIVED_INVITE,            
		SIGNIN,                     
		SIGNIN_ACHI,                
		SIGNIN_LEADER,              
		SIGNIN_MULTI,				
		SIGNIN_INVITE,              
		SIGNIN_INVITATION,          
		SIGNOUT,                    
		SAVE_SAVEDGAME,             
		LOAD_SAVEDGAME,
		NONE,                       
		SHOW_ACHIEVEMENTS,          
		SHOW_LEADERBOARDS,          
		SHOW_INVITE,                
		SHOW_INVITATION,            
		MOREGAMES_DEV,              
		MOREGAMES_MORE,             
		MOREGAMES_GAME,             
		SHOW_FACEBOOK,              
		REWARD,                     
		ZENDESK,                    
		SHARE,                      
		SHOW_YOUTUBE,               
		ENEMY_MISSING,              
		SEND_MYINFO,                
		ACHI_UNLOCK,                
		ACHI_STEP,                  
		LEADER_UPLOAD,              
		INAPP_INIT,                 
		INAPP_PURCHASE,             
		INAPP_RESTORE,              
		ANALYTICS_SCREEN,           
		ANALYTICS_BTN_EVENT,        
		ENEMY_NAME,                 
		MY_NAME,                    
		SHOW_ADMOB_BANNER,          
		HIDE_ADMOB_BANNER,          
		SHOW_ADMOB_MIDDLE,          
		HIDE_ADMOB_MIDDLE,          
		SHOW_ADMOB_INTER,           
		SHOW_ADMOB_REWARD,          
		ADMOB_REWARD_RECEIVE,       
		ADMOB_REWARD_READY,         

		TOAST,                      

		PAUSE,                      
		
		SHOW_WAIT_DIALOG,           
		HIDE_WAIT_DIALOG,           
        END_OF_ENUM
    }
	    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A Handler built without a Looper runs on the thread that built it, which is the main thread
	 * in onCreate, so the UI calls in handleMessage need no thread switch.
	 */
	public static class InnerHandler extends Handler {
        /**
         * Holds the activity weakly; handleMessage itself works through the static Instance.
         */
        private final WeakReference<AppActivity> _activity;
        
        InnerHandler(AppActivity activity) {
            _activity = new WeakReference<AppActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
	            // Linear search over ordinals 0 up to END_OF_ENUM minus one; e.g. what 15 matches
	            // TOUCH_RESTORE. A code outside that range, such as -1 or END_OF_ENUM's own,
	            // leaves message null, so the switch throws a NullPointerException that the catch
	            // prints.
	            MESSAGE message = null;
	            MESSAGE[] list = MESSAGE.values();
	
	            for (int i = 0; i < MESSAGE.END_OF_ENUM.ordinal(); i++) {
	                if (msg.what == list[i].ordinal()) {
	                    message = list[i];
	                    break;
	                }
	            }
	
	            // getData returns an empty Bundle when the sender attached none, as send(int)
	            // does, so the reads below give 0 for the int and null for the strings and the
	            // byte array instead of failing.
	            Bundle b = msg.getData();
				int param0 = b.getInt(Instance.KEY_INT_0);
				String str0 = b.getString(Instance.KEY_STRING_0);
				String str1 = b.getString(Instance.KEY_STRING_1);
				String str2 = b.getString(Instance.KEY_STRING_2);
				byte[] bytearray0 = b.getByteArray(Instance.KEY_BYTE_ARRAY_0);

				// Only the cases listed here act; any other constant is decoded and then ignored.
				switch(message) {
				case SHOW_WAIT_DIALOG:
					Instance.showWaitDialog();
					break;
				case TOAST:
					// str0 is null here if the sender used an overload without a string.
					Instance.ShowToast(str0);
					break;
				case HIDE_WAIT_DIALOG:
					Instance.dismissWaitDialog();
					break;
				case MOREGAMES_GAME:
					// str0 goes to the store helper as the product argument and must come from a
					// send overload that carries a string.
					Instance.startActivity(com.evvolia.utils.callShop.shopProductGoogle(str0));
					break;
				case MOREGAMES_MORE:
					Instance.startActivity(com.evvolia.utils.callShop.shopSearchGoogle("examplestudio"));
					break;
				case MOREGAMES_DEV:
					Instance.startActivity(com.evvolia.utils.callShop.shopDeveloperSiteGoogle(Instance));
					break;
				case SHOW_FACEBOOK:
					Instance.startActivity(com.evvolia.utils.FacebookPage.openFacebookPage(true));
					break;
				case SHOW_YOUTUBE:
					com.evvolia.utils.YoutubePage.openYoutubePage(Instance);
					break;
				case REWARD:
					com.evvolia.utils.Reward.checkReward(Instance, str0);
					break;
				case ZENDESK:
					com.evvolia.utils.Zendesk.openZendesk(Instance);
					break;
				case SHARE:
					// The shared link is the store details URL with this app's package name
					// appended, paired with the app name from resources.
					Instance.startActivity(com.evvolia.utils.Share.showShareList(Instance.getResources().getString(com.evvolia.shuriken.plugin.R.string.app_name), "https://play.google.com/store/apps/details?id=" + Instance.getPackageName()));
					break;
				}
            }
            catch (Exception e) {
                // Any failure in lookup or dispatch, including an unknown code or a helper that
                // throws, is printed and dropped, so the sender gets no signal.
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * Sent as the gameid form field with every reward check in Reward.checkReward.
	 */
	public final String GAMEID = "1340";
	

    /**
     * Bundle keys shared by the send overloads, which write them, and handleMessage, which reads
     * them; renaming one side alone makes the value read back as 0 or null.
     */
    public final String KEY_INT_0 = "int0";
    public final String KEY_STRING_0 = "str0";
    public final String KEY_STRING_1 = "str1";
    public final String KEY_STRING_2 = "str2";
    public final String KEY_BYTE_ARRAY_0 = "bytearray0";

    /**
     * Each overload builds a fresh Message with the code in what and any payload under the keys
     * above, then queues it. sendHandler is null until onCreate, so calling earlier throws.
     * Because the handler runs on the main thread, the work happens later and in queue order, and
     * any thread may call these.
     */
    public void send(int what) {
        Message msg = new Message();
        msg.what = what;
        sendHandler.sendMessage(msg);
    }

    /**
     * param comes back as param0 in handleMessage.
     */
    public void send(int what, int param) {
        Message msg = new Message();
        msg.what = what;

        Bundle b = new Bundle();
        b.putInt(KEY_INT_0, param);
        msg.setData(b);
        sendHandler.sendMessage(msg);
    }
    
    public void send(int what, int param, byte[] param1) {
        Message msg = new Message();
        msg.what = what;

        Bundle b = new Bundle();
        b.putInt(KEY_INT_0, param);
        b.putByteArray(KEY_BYTE_ARRAY_0, param1);
        msg.setData(b);
        sendHandler.sendMessage(msg);
    }

    public void send(int what, String param) {
        Message msg = new Message();
        msg.what = what;

        Bundle b = new Bundle();
        b.putString(KEY_STRING_0, param);
        msg.setData(b);
        sendHandler.sendMessage(msg);
    }

    public void send(int what, String param, int param2) {
        Message msg = new Message();
        msg.what = what;

        Bundle b = new Bundle();
        b.putString(KEY_STRING_0, param);
        b.putInt(KEY_INT_0, param2);
        msg.setData(b);
        sendHandler.sendMessage(msg);
    }

    public void send(int what, byte[] param) {
        Message msg = new Message();
        msg.what = what;

        Bundle b = new Bundle();
        b.putByteArray(KEY_BYTE_ARRAY_0, param);
        msg.setData(b);
        sendHandler.sendMessage(msg);
    }
    
    public void send(int what, String param0, String param1, String param2) {
        Message msg = new Message();
        msg.what = what;

        Bundle b = new Bundle();
        b.putString(KEY_STRING_0, param0);
        b.putString(KEY_STRING_1, param1);
        b.putString(KEY_STRING_2, param2);
        msg.setData(b);
        sendHandler.sendMessage(msg);
    }
    
    public InnerHandler sendHandler;
    
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
    	// Runs before super.onCreate, so it acts before anything the superclass sets up.
    	SavesRestoringPortable.DoSmth(this);
		super.onCreate(savedInstanceState);
		
		// Instance must be set before the handler is built and before any send is handled, since
		// handleMessage reads the keys and calls methods through it.
		Instance = this;
		
		sendHandler = new InnerHandler(Instance);
	}
	@Override
	protected void onResume(){
		super.onResume();
	}
	@Override
	protected void onStart(){
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
	
		// On every pause Unity gets the bare codes PAUSE, then GAMECLEAR, then ENEMY_LEFT, in that
		// order; dismissing the dialog afterwards may add a TOUCH_RESTORE report.
		JNIManager.receive(AppActivity.MESSAGE.PAUSE.ordinal());
		
		JNIManager.receive(AppActivity.MESSAGE.GAMECLEAR.ordinal());
		
		JNIManager.receive(AppActivity.MESSAGE.ENEMY_LEFT.ordinal());
		
		dismissWaitDialog();
	}
	@Override
	protected void onStop(){
		super.onStop();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	public void NativeMoreSet(String image, String text, String icon_app, String app_id, String app_url, int icon_once, int notice_once) {
    	// Joins the seven arguments with '|' into one string for the MoreManager object's
    	// NativeMoreSet method. The ints become decimal text, and a '|' inside any argument cannot
    	// be told apart from a separator.
    	UnityPlayer.UnitySendMessage("MoreManager", "NativeMoreSet", image+"|"+text+"|"+icon_app+"|"+app_id+"|"+app_url+"|"+icon_once+"|"+notice_once);
	}
	
	public void NativeInstallPackage(String path) {
    	// Passes the path as it is, with no separators.
    	UnityPlayer.UnitySendMessage("MoreManager", "NativeInstallPackage", path);	
	}
	
	public void NativeCrossSet(String image, String text, String icon_app, int package_id, String app_id, String app_url, int icon_once) {
    	// Uses the same '|' packing as NativeMoreSet, sent to CrossManager, with package_id as the
    	// fourth field and no notice_once.
    	UnityPlayer.UnitySendMessage("CrossManager", "NativeCrossSet", image+"|"+text+"|"+icon_app+"|"+package_id+"|"+app_id+"|"+app_url+"|"+icon_once);	
	}
	
}
