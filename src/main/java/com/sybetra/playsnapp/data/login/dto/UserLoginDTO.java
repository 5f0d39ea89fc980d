/*
 * Login credentials sent as the body of the login calls, made Parcelable so they can travel in
 * Bundles and Intents. writeToParcel and the Parcel constructor must keep the same field order,
 * usernameOrPhone then password, or the fields swap.
 */
package com.sybetra.playsnapp.data.login.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class UserLoginDTO implements Parcelable {
    public String usernameOrPhone;
    public String password;

    public UserLoginDTO() {
    }

    public void setUsernameOrPhone(String usernameOrPhone) {
        this.usernameOrPhone = usernameOrPhone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.usernameOrPhone);
        dest.writeString(this.password);
    }

    protected UserLoginDTO(Parcel in) {
        this.usernameOrPhone = in.readString();
        this.password = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances.
     */
    public static final Parcelable.Creator<UserLoginDTO> CREATOR = new Parcelable.Creator<UserLoginDTO>() {
        @Override
        public UserLoginDTO createFromParcel(Parcel source) {
            return new UserLoginDTO(source);
        }

        @Override
        public UserLoginDTO[] newArray(int size) {
            return new UserLoginDTO[size];
        }
    };
}
