/*
 * Serialises a KeyMessage once and posts it as octet-stream to each server URL in turn, until one
 * returns any HTTP response. The outcome goes to the request's handler on the background pool. All
 * per-send state lives in its own RequestObject.
 */
package com.jallalor.logic.utils.sender;

import com.jallalor.logic.keys.msgs.KeyMessage;
import com.jallalor.logic.keys.msgs.KeyMessageListener;
import com.jallalor.logic.keys.net.RequestObject;
import com.jallalor.logic.keys.utils.io.MessageReader;
import com.jallalor.logic.keys.utils.io.MessageWriter;
import com.jallalor.logic.utils.AppExecutors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends messages to the server: posts the message (its type, then its fields) to the first of the
 * server's addresses that answers, in the background, and tells the listener the status code (and
 * the server's answer, read into the response message when one is given).
 */
public class MessageSender {
    private static final MediaType TYPE = MediaType.parse("application/octet-stream");

    private final List<String> urls;
    private final OkHttpClient client;

    MessageSender(List<String> urls, OkHttpClient client) {
        this.urls = urls;
        this.client = client != null ? client : new OkHttpClient();
    }

    public void send(KeyMessage message, KeyMessageListener listener) {
        send(message, null, listener);
    }

    public void send(KeyMessage message, KeyMessage response, KeyMessageListener listener) {
        RequestObject request = new RequestObject();
        request.request = message;
        request.response = response;
        request.handler = listener;
        // The handler runs on the background thread once post returns.
        AppExecutors.background.execute(() -> {
            post(request);
            request.handler.onResult(request.request, request.response, request.status, request.exception);
        });
    }

    private void post(RequestObject request) {
        byte[] body;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            MessageWriter writer = new MessageWriter(bytes);
            writer.writeInt(request.request.getMessageType());
            request.request.write(writer);
            body = bytes.toByteArray();
        } catch (IOException e) {
            request.exception = e;
            return;
        }
        for (String url : urls) {
            // Any HTTP response, success or not, ends the loop. Only an IOException, including one
            // while reading the answer, moves on to the next URL.
            try (Response response = client.newCall(new Request.Builder().url(url).post(RequestBody.create(TYPE, body)).build()).execute()) {
                request.status = response.code();
                // The answer is read into the response message only for 2xx codes.
                if (request.response != null && response.isSuccessful())
                    request.response.read(new MessageReader(response.body().byteStream()));
                // Clears an earlier URL's error, so a later answer reports no exception; if all
                // URLs fail, the last error is reported. E.g. the first URL times out and the
                // second answers 403: status 403, no exception, nothing read.
                request.exception = null;
                return;
            } catch (IOException e) {
                request.exception = e;
            }
        }
    }
}
