/*
 * Unchecked exception whose message holds a failed response's raw error body.
 */
package com.sybetra.playsnapp.ui.settings.changepass;

class PasswordErrorException extends RuntimeException {
    PasswordErrorException(String message) {
        super(message);
    }
}
