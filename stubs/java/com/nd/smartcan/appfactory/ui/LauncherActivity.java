package com.nd.smartcan.appfactory.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.R;

/** Stand-in for the app-factory's main page: lists the pages that the settings name; a tap opens one. */
public class LauncherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appfactory_launcher);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getTitle());
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, AppFactory.instance().getLauncherPages()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppFactory.instance().goPage(LauncherActivity.this, (String) parent.getItemAtPosition(position));
            }
        });
    }
}
