/*
 * getTaskTypes, getWelfare and getWelfareBoss each name a path and a result class and hand them to
 * get. get builds the full address, fetches it on a new thread and parses the body with Gson. The
 * outcome is posted through a Handler, so callbacks may update views directly.
 */
package com.valnonor.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.valnonor.sdk.domain.TaskTypeResult;
import com.valnonor.sdk.domain.WelfareBossResult;
import com.valnonor.sdk.domain.WelfareResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the platform's API over HTTP. Each request runs on its own thread; its callback runs on the
 * main thread, onFailure for any I/O or parse error. The server's address is the system property
 * valnonor.api.url.
 */
public class ApiClient {
    public static final String BASE_URL_PROPERTY = "valnonor.api.url";

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static ApiClient instance;
    private final Gson gson = new Gson();

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void getTaskTypes(ResultCallback<TaskTypeResult> callback) {
        get("taskTypes", TaskTypeResult.class, callback);
    }

    public void getWelfare(String type, ResultCallback<WelfareResult> callback) {
        // URL-encodes the type, so a type of a b is sent as a+b; the checked encoding exception
        // goes to onFailure.
        try {
            get("welfare?type=" + URLEncoder.encode(type, "UTF-8"), WelfareResult.class, callback);
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }

    public void getWelfareBoss(ResultCallback<WelfareBossResult> callback) {
        get("welfareBoss", WelfareBossResult.class, callback);
    }

    private <T> void get(final String path, final Class<T> type, final ResultCallback<T> callback) {
        // The property is read on every request, so it may change between calls; the path is
        // appended as is, so the base must end with a slash.
        final String url = System.getProperty(BASE_URL_PROPERTY, "http://localhost:8090/") + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each get up to 10 seconds; a timeout ends in
                    // onFailure.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try {
                        // Any status other than 200 becomes an IOException and so an onFailure.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                        }
                        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                            result = gson.fromJson(reader, type);
                        }
                        // A body that parses to null, such as the JSON literal null, counts as
                        // failure, so onSuccess never gets null.
                        if (result == null) {
                            throw new IOException("Empty answer for " + url);
                        }
                    } finally {
                        // Runs whether reading succeeded or threw.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Gson's runtime parse errors are caught here along with I/O errors.
                    error = e;
                }
                // Copied into finals because the posted Runnable can capture only effectively
                // final locals.
                final T answer = result;
                final Exception failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailure(failure);
                        } else {
                            callback.onSuccess(answer);
                        }
                    }
                });
            }
        }).start();
    }
}
