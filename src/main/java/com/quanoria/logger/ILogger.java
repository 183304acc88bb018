/*
 * Declares one logging call taking a numeric level, a message, an optional error and parameters.
 */
package com.quanoria.logger;

/**
 * Log sink: level 0 debug, 1 info, 2 warning, 3 error.
 */
public interface ILogger {
    void log(int level, String message, Throwable error, Object... params);
}
