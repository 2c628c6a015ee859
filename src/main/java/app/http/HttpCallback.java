/*
 * Receives a finished request's callbackId, status code and response text on the handler's thread.
 */
package app.http;

import java.io.Serializable;

public interface HttpCallback extends Serializable {
    void onCallBackFromThread(int tag, int status, String data);

    void onCallBackFromThread(int tag, int status, String data, boolean hasExtra);
}
