/*
 * Edits the logged-in user's profile through a presenter. showUser fills the form, save sends a
 * User built from the form, and close or showError report the outcome. The presenter is attached
 * only while the activity is started, so its callbacks reach the view only between onStart and
 * onStop.
 */
package com.sybetra.playsnapp.ui.settings.editprofile;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.networking.user.UserService;

public class EditProfileActivity extends BaseActivity<Contract.Presenter> implements Contract.View {

    /**
     * ButterKnife.bind in onCreate fills all five views; the toolbar then becomes the action bar.
     */
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.usernameEditText) EditText mUsernameEditText;
    @BindView(R.id.emailEditText) EditText mEmailEditText;
    @BindView(R.id.phoneEditText) EditText mPhoneEditText;
    @BindView(R.id.descriptionEditText) EditText mDescriptionEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here, because setSupportActionBar has just been called.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override protected void onStart() {
        super.onStart();
        mPresenter.attachView(this);
    }

    @Override protected void onStop() {
        super.onStop();
        mPresenter.detachView();
    }

    @Override protected Contract.Presenter initPresenter() {
        // The presenter gets the stored account and a UserService built from the shared Retrofit
        // client.
        return new Presenter(accountManager(), getRetrofit().create(UserService.class));
    }

    /**
     * A tap on the username field shows a toast saying the username is not editable.
     */
    @OnClick(R.id.usernameEditText) void clickUsername() {
        Toast.makeText(this, R.string.username_not_editable, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.toolbar_cancel) void clickCancel() {
        // Cancel acts like back and leaves the form without saving.
        onBackPressed();
    }

    @OnClick(R.id.toolbar_save) void clickSave() {
        // Only these four fields are set on the new User; any others keep their defaults.
        User user = new User();
        user.setUsername(mUsernameEditText.getText().toString());
        user.setEmail(mEmailEditText.getText().toString());
        user.setPhone(mPhoneEditText.getText().toString());
        user.setDescription(mDescriptionEditText.getText().toString());

        mPresenter.save(user);
    }

    /**
     * Overwrites all four fields at once, replacing anything already typed.
     */
    @Override public void showUser(User user) {
        mUsernameEditText.setText(user.getUsername());
        mEmailEditText.setText(user.getEmail());
        mPhoneEditText.setText(user.getPhone());
        mDescriptionEditText.setText(user.getDescription());
    }

    @Override public void close() {
        // Closing just finishes the activity and returns no result.
        finish();
    }

    @Override public void showError(@StringRes int error) {
        // The error is a string resource id, shown as a short toast.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
