/*
 * Lets callers read the message of a failed request's body; type and code are held but have no
 * getters.
 */
package com.sybetra.playsnapp.data.error;

/**
 * Error body of a failed request: {"error":{"type":..,"message":..,"code":..}}.
 */
public class Error {
    private ErrorBody error;

    public ErrorBody getErrorBody() {
        return error;
    }

    public static class ErrorBody {
        private String type;
        private String message;
        private String code;

        public String getMessage() {
            return message;
        }
    }
}
