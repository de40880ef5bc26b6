package com.nd.android.sdp.common.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;
import com.nd.smartcan.appfactory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the photo picker: lists the pictures in the device's Pictures folder; the checked
 * ones (up to the config's count) go back under "SELECTED_PHOTOS_V2". The camera is a device and is
 * not rebuilt.
 */
public class PhotoPickerActivity extends AppCompatActivity {
    public static final String RESULT = "SELECTED_PHOTOS_V2";
    private static final String CONFIG = "config";

    public static void startWithConfig(Activity activity, int requestCode, PickerConfig config) {
        activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class).putExtra(CONFIG, config), requestCode);
    }

    /** The folder the picker lists. */
    public static File picturesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_activity);
        final PickerConfig config = (PickerConfig) getIntent().getSerializableExtra(CONFIG);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.photopicker_title);
        final List<String> paths = new ArrayList<>();
        File[] files = picturesDir().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        final ListView list = (ListView) findViewById(R.id.photopicker_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        Button done = (Button) findViewById(R.id.photopicker_done);
        if (config.doneTextRes != 0) {
            done.setText(config.doneTextRes);
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < paths.size() && chosen.size() < config.maxCount; i++) {
                    if (checked.get(i)) {
                        chosen.add(paths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra(RESULT, new PhotoPickerResult(chosen)));
                finish();
            }
        });
    }
}
