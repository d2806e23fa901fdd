/*
 * Handles a VIEW intent by running its data URI through ActivitySQR.parseSettingsUri. When a key
 * comes out, it starts MainActivity as the root of a fresh task with the key under
 * "com.jallalor.keysch" and records OK. Every path calls finish in onCreate, so the screen never
 * shows content.
 */
package com.jallalor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

// Transit activity: passes the key from a settings link on to the main activity.
public class ActivityRouter extends Activity {

    /**
     * Stays CANCELED unless a key was forwarded; onDestroy reads it to decide whether to overwrite
     * the result.
     */
    public int resultCode = RESULT_CANCELED;
    /**
     * Starts true and is only ever assigned true here.
     */
    public static boolean routed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent inputIntent = getIntent();
        String action = inputIntent.getAction();

        // Any action other than VIEW goes straight to the final finish.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = inputIntent.getData();
            String uriString = uri.toString();
            Log.d("ActivityRouter", "" + uriString);

            Intent internalIntent;
            try {
                internalIntent = ActivitySQR.parseSettingsUri(uriString);
                // A non-null intent finishes and returns here whether or not a key was found; a
                // null intent or a parse exception falls through to the finish at the end.
                if (internalIntent != null) {
                    String key = internalIntent.getStringExtra("com.jallalor.keyqr");
                    if (key != null) {
                        routed = true;
                        Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
                        mainActivityIntent.putExtra("com.jallalor.keysch", key);
                        // NEW_TASK with CLEAR_TASK clears the existing task, so MainActivity
                        // becomes its root and Back does not return to earlier screens.
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainActivityIntent);
                        resultCode = RESULT_OK;
                        // The original intent is returned as the result data.
                        setResult(resultCode, inputIntent);
                    }

                    finish();
                    return;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        finish();
    }

    @Override
    public void onDestroy() {
        if (resultCode == RESULT_CANCELED)
            setResult(RESULT_CANCELED);

        super.onDestroy();
    }
}
