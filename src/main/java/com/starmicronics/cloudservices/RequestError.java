package com.starmicronics.cloudservices;

import java.io.IOException;

/**
 * Why an upload could not be sent.
 */
public class RequestError extends Exception {
    RequestError(String message, IOException cause) {
        super(message, cause);
    }
}
