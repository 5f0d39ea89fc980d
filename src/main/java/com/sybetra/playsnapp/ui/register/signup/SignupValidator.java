/*
 * Checks the signup form's fields one rule at a time. Every check first rejects null and empty
 * values.
 */
package com.sybetra.playsnapp.ui.register.signup;

import android.util.Patterns;

import com.sybetra.playsnapp.data.register.SignupUserDTO;

class SignupValidator {

    SignupValidator.SignupUserForm userForm;

    SignupValidator(SignupUserForm userForm) {
        this.userForm = userForm;
    }

    boolean isUsernameValid() {
        String username = userForm.username;
        return checkNotNull(username) && checkNotEmpty(username);
    }

    boolean isPhoneValid() {
        String phone = userForm.phone;
        final String regex = "[0-9]+";

        // matches tests the whole string, so the phone must be exactly ten digits. "0123456789"
        // passes, while "+0123456789" or nine digits fail.
        return checkNotNull(phone) && checkNotEmpty(phone) && phone.length() == 10 && phone.matches(regex);
    }

    boolean isEmailValid() {
        String email = userForm.email;

        // Uses Android's built-in email address pattern, matched against the whole text.
        return checkNotNull(email) && checkNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    boolean isPasswordValid() {
        return checkNotNull(userForm.password) && checkNotEmpty(userForm.password);
    }

    boolean isSamePassword() {
        // password is dereferenced without a null check, so this must run only after
        // isPasswordValid has passed, as validData does.
        return checkNotNull(userForm.confirm) && checkNotEmpty(userForm.confirm) &&
                userForm.password.equals(userForm.confirm);
    }

    private boolean checkNotNull(Object o) {
        return o != null;
    }

    private boolean checkNotEmpty(String o) {
        return !o.isEmpty();
    }

    /**
     * Adds the confirmation entry to the DTO's fields so one object can hold everything validation
     * needs.
     */
    static final class SignupUserForm extends SignupUserDTO {
        String confirm;
        }
    }
