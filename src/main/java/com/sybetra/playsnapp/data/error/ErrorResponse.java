/*
 * Wraps one nested error carrying type, message and code strings.
 */
package com.sybetra.playsnapp.data.error;

public class ErrorResponse {
    public class Error {
        public String type;
        public String message;
        public String code;
    }

    public Error error;
}
