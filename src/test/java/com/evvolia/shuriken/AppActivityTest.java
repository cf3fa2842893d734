/*
 * Robolectric tests that drive AppActivity through send(code, param) using MESSAGE ordinals. They
 * check the dialogs, toasts and started activities that result, and the messages that reach Unity,
 * read back from the log tag "Unity". Each test gets a freshly set-up activity. Each message is
 * followed by running the main looper, so its effects are in place before the assertions.
 */
package com.evvolia.shuriken;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.evvolia.shuriken.AppActivity.MESSAGE;
import com.evvolia.utils.JNIManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    /** What reached Unity, as "object.method(message)". */
    public static List<String> unityMessages() {
        // Returns the log text in logged order. InappPluginTest, RewardTest and UnityHostExample
        // import it too.
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so Instance and its handler
        // exist before any test body runs.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    private void send(MESSAGE message, String param) {
        activity.send(message.ordinal(), param);
        // Idling the main looper runs any work queued on it, so the message's effects are visible
        // when send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpens(MESSAGE message, String param, String url) {
        send(message, param);
        // Checks only the data URI of the next started activity. getNextStartedActivity also
        // removes that activity from the queue, so consecutive calls each see their own intent.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startSetsInstanceAndPauseTellsUnity() {
        assertSame(activity, AppActivity.Instance);
        assertNotNull(activity.sendHandler);
        controller.pause();
        // Pausing alone yields three bare receive messages in this order: PAUSE, GAMECLEAR,
        // ENEMY_LEFT.
        assertEquals(Arrays.asList("Adapter.receive(" + MESSAGE.PAUSE.ordinal() + ")",
                "Adapter.receive(" + MESSAGE.GAMECLEAR.ordinal() + ")",
                "Adapter.receive(" + MESSAGE.ENEMY_LEFT.ordinal() + ")"), unityMessages());
    }

    @Test
    public void waitDialogShowsThenHidesAndRestoresTouch() {
        send(MESSAGE.SHOW_WAIT_DIALOG, null);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("please wait", shadowOf(dialog).getMessage().toString());
        send(MESSAGE.HIDE_WAIT_DIALOG, null);
        assertFalse(dialog.isShowing());
        // Hiding the dialog sends TOUCH_RESTORE. It is the only Unity message here, so showing the
        // dialog sends nothing.
        assertEquals(Arrays.asList("Adapter.receive(" + MESSAGE.TOUCH_RESTORE.ordinal() + ")"), unityMessages());
    }

    @Test
    public void toastShowsItsTextAndAnUnknownCodeChangesNothing() {
        // One past END_OF_ENUM is outside the enum and must produce no toast, no started activity
        // and no Unity message.
        activity.send(MESSAGE.END_OF_ENUM.ordinal() + 1, "ignored");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(unityMessages().isEmpty());
        send(MESSAGE.TOAST, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageCodesStartTheStudiosPages() {
        String store = "https://play.google.com/store/";
        // The package name passes through unchanged because it holds no characters that encoding
        // alters.
        assertOpens(MESSAGE.MOREGAMES_GAME, "com.example.game", store + "apps/details?id=com.example.game");
        // The parameter is null, yet the search still uses a fixed term.
        assertOpens(MESSAGE.MOREGAMES_MORE, null, store + "search?c=apps&q=examplestudio");
        assertOpens(MESSAGE.MOREGAMES_DEV, null, store + "apps/developer?id=examplestudio");
        // Facebook opens in the app-link form, with the page address placed after href=.
        assertOpens(MESSAGE.SHOW_FACEBOOK, null, "fb://facewebmodal/f?href=https://www.facebook.com/examplestudio");
        assertOpens(MESSAGE.SHOW_YOUTUBE, null, "https://www.youtube.com/@examplestudio");
        assertOpens(MESSAGE.ZENDESK, null, "https://examplestudio.zendesk.com/hc");
    }

    @Test
    public void shareOffersTheAppNameAndStoreLink() {
        send(MESSAGE.SHARE, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT. Its text is the app name, a
        // newline, then the store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Shuriken\nhttps://play.google.com/store/apps/details?id=com.evvolia.shuriken",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unityGetsEachMessageFormItReads() {
        // Each receive overload maps to its own Unity method, and the int and string forms join
        // the code and value with '|'.
        JNIManager.receive(3);
        JNIManager.receive(3, 7);
        JNIManager.receive(3, "text");
        JNIManager.receive(3, new byte[] {1, -1});
        JNIManager.GameStart(true, new byte[] {1, -2}, new byte[] {3});
        activity.NativeMoreSet("img", "txt", "icon", "id", "url", 1, 0);
        activity.NativeInstallPackage("/sdcard/a.apk");
        activity.NativeCrossSet("img", "txt", "icon", 5, "id", "url", 1);
        // Worked bytes: receiveByteArray writes -1 as unsigned 255, while gamestart writes true as
        // 1, keeps -2 signed and joins one array's bytes with commas.
        assertEquals(Arrays.asList("Adapter.receive(3)", "Adapter.receiveInt(3|7)",
                "Adapter.receiveString(3|text)", "Adapter.receiveByteArray(3|1|255)",
                "Adapter.gamestart(1|1,-2|3)", "MoreManager.NativeMoreSet(img|txt|icon|id|url|1|0)",
                "MoreManager.NativeInstallPackage(/sdcard/a.apk)",
                "CrossManager.NativeCrossSet(img|txt|icon|5|id|url|1)"), unityMessages());
    }
}
