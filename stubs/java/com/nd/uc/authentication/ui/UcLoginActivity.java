package com.nd.uc.authentication.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.R;
import com.nd.uc.authentication.UCAuthenticationManager;

/**
 * Stand-in for the UC sign-in page: signs in the account typed into it, or signs the current user
 * out. A listener given at start hears whether someone signed in before the page closed.
 */
public class UcLoginActivity extends AppCompatActivity {
    private static Listener pending;
    private Listener listener;

    public interface Listener {
        void onLogin();

        void onCancel();
    }

    public static void start(Context context, Listener listener) {
        pending = listener;
        Intent intent = new Intent(context, UcLoginActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pending;
        pending = null;
        setContentView(R.layout.uc_login_activity);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.uc_login_title);
        findViewById(R.id.uc_login_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = ((EditText) findViewById(R.id.uc_login_account)).getText().toString().trim();
                if (!TextUtils.isEmpty(account)) {
                    UCAuthenticationManager.getInstance().login(account);
                    if (listener != null) {
                        listener.onLogin();
                        listener = null;
                    }
                    finish();
                }
            }
        });
        findViewById(R.id.uc_login_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCAuthenticationManager.getInstance().logout();
                showState();
            }
        });
        showState();
    }

    private void showState() {
        long uid = UCManager.getInstance().getCurrentUserId();
        ((TextView) findViewById(R.id.uc_login_state)).setText(uid > 0 ? getString(R.string.uc_login_signed_in, uid)
                : getString(R.string.uc_login_signed_out));
        findViewById(R.id.uc_login_sign_out).setVisibility(uid > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (listener != null) {
            listener.onCancel();
        }
        super.onDestroy();
    }
}
