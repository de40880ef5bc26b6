package com.nd.uc.thirdLogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.smartcan.appfactory.R;

/** Stand-in for a third-party platform's authorisation page: Allow signs in the account typed into it. */
public class ThirdLoginActivity extends AppCompatActivity {
    static final String EXTRA_PLATFORM = "platform";
    static final String EXTRA_ACCOUNT = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thirdlogin_activity);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getIntent().getIntExtra(EXTRA_PLATFORM, 0));
        findViewById(R.id.thirdlogin_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = ((EditText) findViewById(R.id.thirdlogin_account)).getText().toString().trim();
                if (!TextUtils.isEmpty(account)) {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
                    finish();
                }
            }
        });
        findViewById(R.id.thirdlogin_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
