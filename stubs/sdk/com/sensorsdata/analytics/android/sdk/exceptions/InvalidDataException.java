/*
 * Stand-in for the Sensors Analytics SDK 1.x, whose API the served versions no longer have.
 */
package com.sensorsdata.analytics.android.sdk.exceptions;

public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }
}
