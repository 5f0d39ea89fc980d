package com.sybetra.playsnapp.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sybetra.playsnapp.R;

/**
 * Shows a plain text page, such as the privacy policy, under the title passed with it.
 */
public class TextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        setTitle(getIntent().getStringExtra("com.sybetra.playsnapp.ui.settings.TITLE"));
        TextView text = findViewById(R.id.text);
        text.setText(getIntent().getStringExtra("com.sybetra.playsnapp.ui.settings.TEXT"));
    }
}
