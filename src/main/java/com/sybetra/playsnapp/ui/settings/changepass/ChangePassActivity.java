/*
 * Screen where the user types the current password and the new one twice, then hands them to the
 * presenter as a PasswordDto on Save. The presenter calls back through close and showMessage, so
 * it is attached in onStart and detached in onStop.
 */
package com.sybetra.playsnapp.ui.settings.changepass;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.settings.changepass.PasswordDto;
import com.sybetra.playsnapp.networking.user.UserService;

public class ChangePassActivity extends BaseActivity<Presenter> implements Contract.View {

    @BindView(R.id.currentPass) EditText          currentPass;
    @BindView(R.id.newPass) EditText              newPass;
    @BindView(R.id.newPassAgain) EditText         newPassAgain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        // Binding must follow setContentView, because the annotated fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.change_password));
    }

    @Override protected void onStart() {
        super.onStart();
        mPresenter.attachView(this);
    }

    @Override protected void onStop() {
        super.onStop();
        mPresenter.detachView();
    }

    @Override protected Presenter initPresenter() {
        // The presenter gets a UserService built from the activity's Retrofit instance, plus its
        // Gson for parsing error bodies.
        return new Presenter(getRetrofit().create(UserService.class), getGson());
    }

    @OnClick(R.id.cancel) void onClickCancel() {
        onBackPressed();
    }

    @OnClick(R.id.save) void onClickSave() {
        PasswordDto passwordChangeDto = new PasswordDto();
        // Fields are sent as typed; this screen does not compare the two new-password entries
        // itself.
        passwordChangeDto.oldPassword = currentPass.getText().toString();
        passwordChangeDto.newPassword = newPass.getText().toString();
        passwordChangeDto.confirmPassword = newPassAgain.getText().toString();

        mPresenter.save(passwordChangeDto);
    }

    @Override public void close() {
        // Called by the presenter when the change request completes successfully.
        finish();
    }

    @Override public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override public void showMessage(@StringRes int message) {
        showMessage(getString(message));
    }
}
