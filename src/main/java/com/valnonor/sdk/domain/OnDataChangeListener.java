package com.valnonor.sdk.domain;

/**
 * Handed to a window by whoever opens it, to hear of changes to the user's data. The welfare window
 * only keeps it.
 */
public interface OnDataChangeListener {
}
