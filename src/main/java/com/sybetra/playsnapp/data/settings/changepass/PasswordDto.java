/*
 * Carries the current password and the new one typed twice.
 */
package com.sybetra.playsnapp.data.settings.changepass;

public class PasswordDto {
    public String oldPassword;
    public String newPassword;
    public String confirmPassword;

}
