/*
 * Gets exactly one call per request: onSuccess with the answer, or onFailure.
 */
package com.valnonor.sdk.util;

/**
 * Receives the result of one ApiClient request, always on the main thread.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
