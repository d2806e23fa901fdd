package com.jallalor;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import f.c.c.a;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import m.a.a.a.c;
import m.a.a.a.d_2;
import m.a.a.a.g_2;
import m.a.a.b.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen QR scanner. It also holds the static settings-link parser used by ActivityRouter.
 */
public class ActivitySQR extends Activity implements b.a {
    public b scannerView;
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

        scannerView = new b(ActivitySQR.this);
        ((LinearLayout)findViewById(R.id.linearLayoutMainContainer)).addView(scannerView);
        ArrayList<a> list = new ArrayList<>();
        list.add(a.QR_CODE);
        scannerView.setFormats(list);
        scannerView.setAutoFocus(true);
        scannerView.setLaserColor(R.color.colorAccent);
        scannerView.setMaskColor(R.color.colorAccent);
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei"))
            scannerView.setAspectTolerance(0.5f);

        scannerView.setResultHandler(this);

        // Pick the first back-facing camera, or the last camera if none faces back
        m.a.a.a.a scannerBase = scannerView;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // With no cameras the loop never runs, and -1 is posted to the camera thread.
        int cameraId = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            cameraId = i;
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                break;
        }

        // Start the camera on the scanner's camera thread
        if (scannerBase.o == null)
            scannerBase.o = new d_2(scannerBase);
        d_2 cameraThread = scannerBase.o;
        new Handler(cameraThread.getLooper()).post(new c(cameraThread, cameraId));
    }

    @Override
    public void onDestroy() {
        if (resultCode == RESULT_CANCELED)
            setResult(RESULT_CANCELED);

        // Stop the preview, release the camera and quit the camera thread
        m.a.a.a.a scannerBase = scannerView;
        if (scannerBase.f_3 != null) {
            scannerBase.l.f();
            g_2 preview = scannerBase.l;
            preview.f = null;
            preview.q = null;
            scannerBase.f_3.a.release();
            scannerBase.f_3 = null;
        }
        HandlerThread cameraThread = scannerBase.o;
        if (cameraThread != null) {
            cameraThread.quit();
            scannerBase.o = null;
        }

        super.onDestroy();
    }

    public static Intent parseSettingsUri(String uri) throws UnsupportedEncodingException, JSONException {
        if ((uri == null) || (uri.length() <= 10))
            return null;
        boolean allFind = false;
        String data = null;
        if (uri.indexOf("jallalor") >= 0) {
            int fDataPos = uri.indexOf("settings=");
            if (fDataPos > 0) {
                allFind = true;
                // Everything after "settings=" is taken, including any later parameters.
                data = uri.substring(fDataPos+"settings=".length());
            }
        }

        if (allFind) {
            // URLDecoder also turns '+' into a space and throws IllegalArgumentException on a
            // malformed escape. A missing "key" field makes getString throw JSONException.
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
