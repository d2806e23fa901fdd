/*
 * Drives MainActivity.initiateUpdate, which blocks its caller until the installer answers. Each
 * call therefore runs on its own thread inside a FutureTask, while the test thread plays the
 * installer. update() starts that thread, waits until the activity has issued a
 * startActivityForResult request and returns that request. receiveResult on the activity shadow
 * then delivers the answer that releases the waiting call.
 */
package com.jallalor;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static com.jallalor.MainRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core hands a downloaded APK to initiateUpdate, which installs it through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /** Runs the core's initiateUpdate call on another thread and returns the installer request. */
    private static ShadowActivity.IntentForResult update(MainActivity activity, FutureTask<Boolean> result) {
        new Thread(result).start();
        // peek leaves the request in place, so the get on the next line removes and returns that
        // same request.
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void theInstallerGetsTheApkThroughTheFileProviderAndItsAnswerIsReturned() throws Exception {
        MainActivity activity = MainRunner.start().get();
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk");
        // The file lives in getFilesDir, and the test expects it to reach the installer under the
        // files path of the com.jallalor FileProvider authority rather than as a file path.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});

        FutureTask<Boolean> installed = new FutureTask<>(() -> MainActivity.initiateUpdate(apk.getPath()));
        ShadowActivity.IntentForResult installer = update(activity, installed);
        assertEquals(3, installer.requestCode);
        assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
        assertEquals("application/vnd.android.package-archive", installer.intent.getType());
        assertEquals("content://com.jallalor/files/update.apk", installer.intent.getData().toString());
        // Without the read grant, the installer could not open the content URI it is given.
        assertTrue((installer.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // a result asked for from a new task would come back cancelled at once
        assertEquals(0, installer.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The call is still blocked at this point, waiting for the installer's answer.
        assertFalse(installed.isDone());

        shadowOf(activity).receiveResult(installer.intent, Activity.RESULT_OK, null);
        assertTrue(installed.get(5, TimeUnit.SECONDS));
        // An OK answer makes the call return true and also sets the static apkInstallResult to 1.
        assertEquals(1, MainActivity.apkInstallResult);

        // The same file is offered again to check that a cancelled answer makes the call return
        // false.
        FutureTask<Boolean> refused = new FutureTask<>(() -> MainActivity.initiateUpdate(apk.getPath()));
        installer = update(activity, refused);
        shadowOf(activity).receiveResult(installer.intent, Activity.RESULT_CANCELED, null);
        assertFalse(refused.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void aMissingApkOrNoActivityIsNoUpdate() {
        ActivityController<MainActivity> controller = MainRunner.start();
        assertFalse(MainActivity.initiateUpdate(new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.apk").getPath()));
        controller.pause().stop().destroy();
        // Once the activity is destroyed there is nothing to start the installer from, so the call
        // returns false without waiting for any answer.
        assertFalse(MainActivity.initiateUpdate("/any.apk"));
    }
}
