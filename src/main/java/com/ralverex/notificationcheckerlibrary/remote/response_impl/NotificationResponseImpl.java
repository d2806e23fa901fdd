/*
 * Handles the server's answer to a notification request. It reads the body, parses it into a
 * NotificationResponse and reports a count or an error to the callback. When a notification came
 * back, it builds NotificationParams from it and shows it through Notificator. Each outcome calls
 * the callback exactly once.
 */
package com.ralverex.notificationcheckerlibrary.remote.response_impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.ralverex.notificationcheckerlibrary.Notificator;
import com.ralverex.notificationcheckerlibrary.PushChecker;
import com.ralverex.notificationcheckerlibrary.pojo.NotificationParams;
import com.ralverex.notificationcheckerlibrary.pojo.NotificationResponse;
import com.ralverex.notificationcheckerlibrary.remote.RESTUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationResponseImpl implements Callback<ResponseBody> {

    private String activationCode;
    private Context context;
    private PushChecker.Callback callback;

    public NotificationResponseImpl(String activationCode, Context context, PushChecker.Callback callback) {
        this.activationCode = activationCode;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // isSuccessful means an HTTP status from 200 to 299; any other status is treated as an
        // error, not as an empty result.
        if (response.isSuccessful()) {
            handleResponse(response);
        } else {
            Log.e(this.getClass().getSimpleName(), "Response is not successful");
            callback.onError();
        }
    }

    /**
     * Outcomes: a null body gives 0; a read error gives onError; an empty body or a null context
     * gives onError; JSON that parses to null gives 0; a parsed response gives 1 and a shown
     * notification.
     */
    private void handleResponse(Response<ResponseBody> response) {
        if (response.body() != null) {
            String responseString = null;
            try {
                // string reads the whole body and closes it, so the body can be read only once.
                responseString = response.body().string();
            } catch (IOException e) {
                callback.onError();
                e.printStackTrace();
                return;
            }

            if (StringUtils.isNotEmpty(responseString) && context != null) {
                NotificationResponse notificationResponse =
                        (NotificationResponse) RESTUtils.getObjectFromJsonString(responseString, NotificationResponse.class);

                if (notificationResponse != null) {
                    // The count is reported before the notification is built and shown.
                    callback.onTakeNotification(1);
                    NotificationParams params = NotificationParams.builder().pushId(notificationResponse.getId()).
                            title(notificationResponse.getTitle()).
                            text(notificationResponse.getNotifText()).
                            largeIcon(getBitmap(notificationResponse.getEncodedImage())).
                            buttons(notificationResponse.getButtons()).activationCode(activationCode).build();
                    new Notificator(context).showNotification(params);
                } else {
                    callback.onTakeNotification(0);
                }
            } else {
                callback.onError();
            }

        }else{
            // A successful response with no body counts as no notification, not as an error.
            callback.onTakeNotification(0);
        }
    }

    /**
     * Returns null for null input and for text that is not base64 (the notification is then shown
     * without the image). BitmapFactory also returns null for bytes that are not an image.
     */
    private Bitmap getBitmap(String input) {

        Bitmap image = null;
        if (input != null) {
            try {
                byte[] decodedString = Base64.decode(input, Base64.DEFAULT);
                image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return image;
    }

    /**
     * Network errors, timeouts and cancellations reach onFailure; the message can be null, and
     * String.valueOf then logs the text null.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.e(this.getClass().getSimpleName(), String.valueOf(t.getMessage()));
        callback.onError();
    }
}
