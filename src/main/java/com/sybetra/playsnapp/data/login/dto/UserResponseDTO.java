/*
 * Adds to User a flag for a linked Facebook account and the token that arrived with it.
 */
package com.sybetra.playsnapp.data.login.dto;

import com.sybetra.playsnapp.data.Token;
import com.sybetra.playsnapp.data.User;

/**
 * Extending User lets this object be passed wherever a User is expected, carrying the extra token
 * and flag along.
 */
public class UserResponseDTO extends User {
    private boolean associatedWithFacebookAccount;
    private Token token;

    public boolean isAssociatedWithFacebookAccount() {
        return associatedWithFacebookAccount;
    }

    public void setAssociatedWithFacebookAccount(boolean associatedWithFacebookAccount) {
        this.associatedWithFacebookAccount = associatedWithFacebookAccount;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }
}
