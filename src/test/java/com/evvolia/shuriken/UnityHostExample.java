// Plays Unity's part: launches AppActivity, makes a few of the calls Unity's scripts make, and
// prints what reached Unity and each activity started. Run: mvn test -Dtest=UnityHostExample
package com.evvolia.shuriken;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.TestStore;
import com.evvolia.shuriken.AppActivity.MESSAGE;
import com.evvolia.unityinappplugin.InappPlugin;
import com.evvolia.utils.Plugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Instance is set by the activity during setup; the sends below go through it.
        AppActivity app = AppActivity.Instance;
        app.send(MESSAGE.TOAST.ordinal(), "Welcome back");
        app.send(MESSAGE.SHOW_WAIT_DIALOG.ordinal());
        app.send(MESSAGE.HIDE_WAIT_DIALOG.ordinal());
        app.send(MESSAGE.MOREGAMES_GAME.ordinal(), "com.evvolia.shuriken");
        app.send(MESSAGE.SHARE.ordinal());
        // The REWARD answer arrives later, and the loop below waits for it.
        app.send(MESSAGE.REWARD.ordinal(), "device-1");
        // A single idle after all the sends runs everything they queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("language " + Plugins.Instance().GetLanguageCode() + ", version " + Plugins.Instance().getVersionName());

        // The store must offer gem_pack before init, because init fetches prices at that point.
        TestStore.offer("gem_pack", "$0.99");
        InappPlugin.getInstance().init("InappManager", new String[] {"gem_pack"});
        InappPlugin.getInstance().purchase("gem_pack");
        // Polls up to 60 times at 100 ms, about six seconds, for the REWARD answer to show up as a
        // receiveInt message. Printing goes ahead even if it never arrives.
        for (int i = 0; i < 60 && !AppActivityTest.unityMessages().toString().contains("Int(" + MESSAGE.REWARD.ordinal()); i++)
            Thread.sleep(100);
        // Pausing adds the pause messages before the log is printed.
        controller.pause();

        for (String message : AppActivityTest.unityMessages())
            System.out.println("to Unity: " + message);
        // Each getNextStartedActivity call removes one intent, so the loop ends once the queue is
        // empty.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
            System.out.println("started: " + started.toUri(0));
    }
}
