/*
 * Checks that a login form's username-or-phone and password fields are present and non-empty; the
 * presenter builds a new one for each validation.
 */
package com.sybetra.playsnapp.ui.register.login;

import com.sybetra.playsnapp.data.login.dto.UserLoginDTO;

class LoginValidator {
    UserLoginDTO loginUserForm;

    public LoginValidator(UserLoginDTO loginUserForm) {
        this.loginUserForm = loginUserForm;
    }

    boolean isUsernameValid() {

        String username = loginUserForm.usernameOrPhone;

        // && short-circuits, so checkNotEmpty never receives null; whitespace such as "  " still
        // passes.
        return checkNotNull(username)
                && checkNotEmpty(username);
    }

    boolean isPasswordValid() {
        return checkNotNull(loginUserForm.password)
                && checkNotEmpty(loginUserForm.password);
    }

    private boolean checkNotNull(Object o) {
        return o != null;
    }

    private boolean checkNotEmpty(String o) {

        return !o.isEmpty();
    }
}
