/*
 * Debug screen that lists the language keys the app factory reports as supported. Tapping one asks
 * the app factory to switch the app to that language and shows a toast with the outcome. onCreate
 * wires the list and its click listener, then initData fills the adapter and the languages array
 * from the same key set.
 */
package com.nd.sdp.component.qa_government.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.richeditor.utils.ToastUtils;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.Map;

public class DebugActivity extends CommonBaseCompatActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * Language keys; index i matches list position i because the adapter is built from this same
     * array.
     */
    private String[] languages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_government_activity_debug);
        mListView = (ListView) findViewById(R.id.lv);
        mListView.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
        Map<String, Object> languagesMap = AppFactory.instance().getIApfApplication().getAppSupportedLanguagesMap();
        // Keys are converted with String.valueOf, so the list order follows the map's key-set
        // iteration order.
        languages = new String[languagesMap.keySet().size()];
        Object[] objects = languagesMap.keySet().toArray();
        for (int i = 0; i < objects.length; i++) {
            languages[i] = String.valueOf(objects[i]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, languages);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The boolean from setAppLanguageType picks the success or failure toast.
        if (AppFactory.instance().setAppLanguageType(this, languages[position])) {
            ToastUtils.display("设置" + languages[position] + "成功");
        } else {
            ToastUtils.display("设置失败");
        }
    }
}
