/*
 * Full-screen scanner that reads only QR codes through ZXingScannerView, using the first
 * back-facing camera. Each decoded text goes through parseSettingsUri. A settings link becomes
 * this activity's result with OK and closes the screen; anything else resumes scanning after two
 * seconds via SqrResumeRunnable. parseSettingsUri is static and is also used by ActivityRouter for
 * links opened from outside the app.
 */
package com.jallalor;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.notify.SqrResumeRunnable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySQR extends Activity implements ZXingScannerView.ResultHandler {
    public ZXingScannerView scannerView;
    /**
     * Set to OK only when a scan yields a settings key; onDestroy leaves the result alone in that
     * case.
     */
    public int resultCode = RESULT_CANCELED;

    @Override
    public void onCreate(Bundle state){
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sqr);
        try {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        scannerView = new ZXingScannerView(ActivitySQR.this);
        ((LinearLayout)findViewById(R.id.linearLayoutMainContainer)).addView(scannerView);
        ArrayList<BarcodeFormat> list = new ArrayList<>();
        list.add(BarcodeFormat.QR_CODE);
        // Limiting formats to QR_CODE makes the decoder ignore every other barcode type.
        scannerView.setFormats(list);
        scannerView.setAutoFocus(true);
        scannerView.setLaserColor(getColor(R.color.colorAccent));
        scannerView.setMaskColor(getColor(R.color.colorAccent));
        // This aspect tolerance is applied only when the manufacturer string equals "huawei",
        // ignoring case.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei"))
            scannerView.setAspectTolerance(0.5f);

        scannerView.setResultHandler(this);

        // Pick the first back-facing camera, or the last camera if none faces back
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraId = -1;
        // Example: cameras [front, back] give i=0 front with no break, then i=1 back and break, so
        // cameraId is 1. A front-only device ends with 0, and a device with no cameras passes -1
        // to startCamera.
        for (int i = 0; i < numberOfCameras; i++) {
            cameraId = i;
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                break;
        }

        // Start the camera on the scanner's camera thread
        scannerView.startCamera(cameraId);
    }

    @Override
    public void onDestroy() {
        // A successful scan has already set OK with the key intent, so this only fills in CANCELED
        // when no key was found.
        if (resultCode == RESULT_CANCELED)
            setResult(RESULT_CANCELED);

        // Stop the preview, release the camera and quit the camera thread
        scannerView.stopCamera();

        super.onDestroy();
    }

    /**
     * A settings link hands its key back to MainActivity (request 8) in the extra
     * "com.jallalor.keyqr". Any other code resumes scanning after a short pause.
     */
    @Override
    public void handleResult(Result rawResult) {
        try {
            Intent intent = parseSettingsUri(rawResult.getText());
            if (intent != null) {
                resultCode = RESULT_OK;
                setResult(resultCode, intent);
                finish();
                return;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Waits 2000 ms before the scanner is resumed, so the same unusable code is not decoded
        // again at once.
        new Handler().postDelayed(new SqrResumeRunnable(this), 2000);
    }

    /**
     * Returns null for a null text or one of 10 characters or fewer. It also returns null when
     * "jallalor" is absent or "settings=" is missing or sits at index 0. Otherwise it takes
     * everything after "settings=" to the end of the text, URL-decodes it as UTF-8 and parses it
     * as JSON. getString throws JSONException when "key" is missing. Example:
     * "...jallalor...settings=%7B%22key%22%3A%22abc%22%7D" decodes to {"key":"abc"} and yields an
     * intent whose "com.jallalor.keyqr" extra is "abc".
     */
    public static Intent parseSettingsUri(String uri) throws UnsupportedEncodingException, JSONException {
        if ((uri == null) || (uri.length() <= 10))
            return null;
        boolean allFind = false;
        String data = null;
        // "jallalor" may appear anywhere in the text, even after or inside the settings value.
        if (uri.indexOf("jallalor") >= 0) {
            int fDataPos = uri.indexOf("settings=");
            if (fDataPos > 0) {
                allFind = true;
                data = uri.substring(fDataPos+"settings=".length());
            }
        }

        if (allFind) {
            String jsonString = URLDecoder.decode(data, StandardCharsets.UTF_8.toString());
            JSONObject json = new JSONObject(jsonString);
            String keysch = json.getString("key");

            Intent intent = new Intent();
            intent.putExtra("com.jallalor.keyqr", keysch);

            return intent;
        }

        return null;
    }
}
