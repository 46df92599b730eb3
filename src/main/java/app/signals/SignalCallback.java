/*
 * Receives the result of a signal collection, either the collected signals or the failure message.
 */
package app.signals;

/**
 * Receives the collected signals, or the cause when collecting failed.
 */
public interface SignalCallback {
    void onSignalsCollected(String signals);

    void onSignalsCollectionFailed(String errorMessage);
}
