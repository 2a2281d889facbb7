package com.starmicronics.cloudservices;

/**
 * Told the HTTP status of an upload (0 when no answer came) and the error when it could not be
 * sent.
 */
public interface RequestCallback {
    void onRequestResult(int httpStatus, RequestError error);
}
