package com.ralverex.notificationcheckerlibrary.remote;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The push server: asks it for a notification, and reports what the user did with one. */
public interface API {
    /** Body: NotificationRequest. Answer: a NotificationResponse, or nothing when there is none. */
    @POST("notification")
    Call<ResponseBody> getNotification(@Body RequestBody body);

    /** Body: NotificationEventsRequest. */
    @POST("events")
    Call<ResponseBody> sendNotificationEvent(@Body RequestBody body);
}
