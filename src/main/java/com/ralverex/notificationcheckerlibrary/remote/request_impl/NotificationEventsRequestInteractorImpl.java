/*
 * Sends a notification event together with any events left over from earlier failed sends. run
 * reads the saved batch from Prefs, appends the new event and posts the whole list with the
 * activation code. It then hands the request to EventResponseImpl, which either clears the saved
 * batch or stores this larger one for the next attempt.
 */
package com.ralverex.notificationcheckerlibrary.remote.request_impl;

import android.content.Context;

import com.ralverex.notificationcheckerlibrary.Prefs;
import com.ralverex.notificationcheckerlibrary.PushChecker;
import com.ralverex.notificationcheckerlibrary.pojo.NotificationEvent;
import com.ralverex.notificationcheckerlibrary.pojo.NotificationEventsRequest;
import com.ralverex.notificationcheckerlibrary.remote.API;
import com.ralverex.notificationcheckerlibrary.remote.RESTUtils;
import com.ralverex.notificationcheckerlibrary.remote.response_impl.EventResponseImpl;
import com.ralverex.notificationcheckerlibrary.threading.interactors.Interactor;
import com.ralverex.notificationcheckerlibrary.threading.interactors.base.AbstractInteractor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class NotificationEventsRequestInteractorImpl extends AbstractInteractor implements Interactor {


    private String activationCode;

    private Context context;

    private NotificationEvent event;


    public NotificationEventsRequestInteractorImpl(String activationCode, NotificationEvent event, Context context) {
        this.context = context;
        this.activationCode = activationCode;
        this.event = event;
    }

    @Override
    public void run() {

        API api = PushChecker.getApi();

        List<NotificationEvent> notificationEvents = getSavedEvents(context);

        // The new event goes last, so the sent list keeps the saved events first, in their stored
        // order.
        notificationEvents.add(event);

        NotificationEventsRequest request = NotificationEventsRequest.builder().activationCode(activationCode).
                notificationEvents(notificationEvents).build();

        Call<ResponseBody> responseBodyCall =
                api.sendNotificationEvent(RESTUtils.getRequestBodyFromObject(request));
        // enqueue sends asynchronously, so run returns before the server answers.
        responseBodyCall.enqueue(new EventResponseImpl(request, context));

    }

    /**
     * With nothing stored, an empty list is returned; otherwise the stored JSON is a complete
     * earlier request, and only its event list is kept while its activation code is dropped.
     */
    private List<NotificationEvent> getSavedEvents(Context context) {
        List<NotificationEvent> events = new ArrayList<>();

        String jsonString = Prefs.getEventsJsonString(context);

        if (jsonString != null) {
            NotificationEventsRequest request = (NotificationEventsRequest) RESTUtils.getObjectFromJsonString(jsonString, NotificationEventsRequest.class);
            events = request.getNotificationEvents();
        }
        return events;
    }
}
