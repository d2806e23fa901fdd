/*
 * Retrofit callback for an event batch that decides what stays in Prefs. A successful response
 * clears the stored batch. A non-successful response or a transport failure stores the whole
 * request, so the next send includes every unsent event again.
 */
package com.ralverex.notificationcheckerlibrary.remote.response_impl;

import android.content.Context;
import android.util.Log;

import com.ralverex.notificationcheckerlibrary.Prefs;
import com.ralverex.notificationcheckerlibrary.pojo.NotificationEventsRequest;
import com.ralverex.notificationcheckerlibrary.remote.RESTUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventResponseImpl implements Callback<ResponseBody> {

    private NotificationEventsRequest eventsRequest;
    private Context context;

    public EventResponseImpl(NotificationEventsRequest eventsRequest, Context context) {
        this.eventsRequest = eventsRequest;
        this.context = context;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            resetEvents();
        } else {
            Log.e(this.getClass().getSimpleName(), "Response is not successful");
            addEventsToData();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.e(this.getClass().getSimpleName(), String.valueOf(t.getMessage()));
        // Saving overwrites the previous value, and the request already holds the earlier saved
        // events plus the new one, so two saved events plus one new event store three.
        addEventsToData();
    }

    private void addEventsToData() {
        String jsonString = RESTUtils.getJsonStringFromObject(eventsRequest);
        Prefs.saveEventsJsonString(jsonString, context);
    }

    private void resetEvents() {
        Prefs.saveEventsJsonString(null, context);
    }
}
