/*
 * Sign-up form data that can be passed through a Parcel between Android components.
 */
package com.sybetra.playsnapp.data.register;

import android.os.Parcel;
import android.os.Parcelable;

public class SignupUserDTO implements Parcelable {
    public String email;
    public String username;
    public String password;
    public String phone;

    /**
     * Lets callers fill the public fields directly before sending.
     */
    public SignupUserDTO(){}

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order: email, password, username, then
        // phone.
        dest.writeString(this.email);
        dest.writeString(this.password);
        dest.writeString(this.username);
        dest.writeString(this.phone);
    }

    /**
     * Reading any field out of turn would shift every later string into the wrong field.
     */
    public SignupUserDTO(Parcel in) {
        this.email = in.readString();
        this.password = in.readString();
        this.username = in.readString();
        this.phone = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<SignupUserDTO> CREATOR = new Parcelable.Creator<SignupUserDTO>() {
        @Override
        public SignupUserDTO createFromParcel(Parcel source) {
            return new SignupUserDTO(source);
        }

        @Override
        public SignupUserDTO[] newArray(int size) {
            return new SignupUserDTO[size];
        }
    };
}
