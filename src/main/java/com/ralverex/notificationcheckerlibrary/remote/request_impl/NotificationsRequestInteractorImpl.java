/*
 * Asks the server for a pending notification for an activation code and the device's time-zone
 * offset. run posts the request, and NotificationResponseImpl reports the outcome back to this
 * object as a PushChecker.Callback. This object then re-posts each result through the inherited
 * mMainThread before passing it to the caller's callback.
 */
package com.ralverex.notificationcheckerlibrary.remote.request_impl;

import android.content.Context;

import com.ralverex.notificationcheckerlibrary.PushChecker;
import com.ralverex.notificationcheckerlibrary.pojo.NotificationRequest;
import com.ralverex.notificationcheckerlibrary.remote.API;
import com.ralverex.notificationcheckerlibrary.remote.RESTUtils;
import com.ralverex.notificationcheckerlibrary.remote.response_impl.NotificationResponseImpl;
import com.ralverex.notificationcheckerlibrary.threading.interactors.Interactor;
import com.ralverex.notificationcheckerlibrary.threading.interactors.base.AbstractInteractor;

import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class NotificationsRequestInteractorImpl extends AbstractInteractor
        implements Interactor, PushChecker.Callback {


    private String activationCode;
    private Context context;
    private PushChecker.Callback callback;

    public NotificationsRequestInteractorImpl(String activationCode, Context context, PushChecker.Callback callback) {
        this.activationCode = activationCode;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {

        // getRawOffset is in milliseconds and ignores daylight saving; dividing by 1000 gives
        // seconds, so UTC+3 gives 10800000 / 1000 = 10800.
        NotificationRequest request = NotificationRequest.builder().
                activationCode(activationCode).zoneOffset(TimeZone.getDefault().getRawOffset()/1000).build();

        API api = PushChecker.getApi();

        Call<ResponseBody> call = api.getNotification(RESTUtils.getRequestBodyFromObject(request));

        // Passing this instead of callback sends results through the posting methods below.
        call.enqueue(new NotificationResponseImpl(activationCode, context, this));

    }

    @Override
    public void onTakeNotification(final int count) {
        // count is final so the Runnable can capture it; when the caller's callback is null, the
        // result is dropped without any report.
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback!=null){
                    callback.onTakeNotification(count);
                }

            }
        });

    }

    @Override
    public void onError() {
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback!=null){
                    callback.onError();
                }

            }
        });

    }
}
