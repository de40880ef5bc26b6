package com.nd.module_im.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.R;
import com.nd.module_im.im.presenter.bottomFunction.BottomFunctionAdjusterRegistry;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.module_im.im.presenter.bottomFunction.IBottomFunctionAdjuster;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Stand-in for the IM chat screen's input panel: pick a chat type, and the panel shows the functions
 * that the chat supports as that type's adjuster returns them (a null answer keeps the default list).
 */
public class ChatPanelActivity extends AppCompatActivity {
    /** The functions this chat supports, by their server codes. */
    static final String[] SUPPORTED = {"photo", "camera", "video", "file", "location", "redenvelop", "videochat",
            "voicechat", "collection", "handwriting", "scrawl", "timermessage"};

    private TextView state;
    private ArrayAdapter<IBottomFunction> functions;
    private Subscription adjusting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imhost_chat_panel);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.imhost_chat_panel);
        state = (TextView) findViewById(R.id.imhost_panel_state);
        functions = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<IBottomFunction>());
        ((ListView) findViewById(R.id.imhost_panel_functions)).setAdapter(functions);
        Spinner types = (Spinner) findViewById(R.id.imhost_chat_type);
        types.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ChatType.values()));
        types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                show((ChatType) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void show(ChatType type) {
        final List<IBottomFunction> supported = new ArrayList<>();
        for (String code : SUPPORTED) {
            supported.add(new BottomFunction(code));
        }
        if (adjusting != null) {
            adjusting.unsubscribe();
        }
        IBottomFunctionAdjuster adjuster = BottomFunctionAdjusterRegistry.get(type);
        if (adjuster == null) {
            display(supported, null);
            return;
        }
        state.setText(R.string.imhost_panel_loading);
        functions.clear();
        adjusting = adjuster.adjust(null, supported).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<IBottomFunction>>() {
                    @Override
                    public void call(List<IBottomFunction> adjusted) {
                        display(supported, adjusted);
                    }
                });
    }

    private void display(List<IBottomFunction> supported, List<IBottomFunction> adjusted) {
        state.setText(adjusted == null ? getString(R.string.imhost_panel_default)
                : getString(R.string.imhost_panel_adjusted, adjusted.size()));
        functions.clear();
        functions.addAll(adjusted == null ? supported : adjusted);
    }

    @Override
    protected void onDestroy() {
        if (adjusting != null) {
            adjusting.unsubscribe();
        }
        super.onDestroy();
    }
}
