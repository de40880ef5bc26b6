package examples;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.VideoPlayer;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.plugins.FullScreenPlugin;
import com.nd.sdp.ele.android.video.plugins.VideoCheckerPlugin;
import com.nd.sdp.ele.android.video.plugins.VideoErrorStrategyPlugin;
import com.nd.sdp.ele.android.video.plugins.VideoStopPlugin;
import com.nd.sdp.ele.android.video.plugins.setting.VideoLanguagePlugin;
import com.nd.sdp.ele.android.video.plugins.setting.VideoRatePlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Example host of the video plugins (the host program is not in this project): it builds the player
 * with its six plugins, their layouts from their entries, hands it the videos of the "videos" extra
 * (a JSON array of {id, title, url, quality, audio, language}) and shows it. When the screen is
 * destroyed (Back among others) the player ends as its Close button ends it.
 */
public class VideoPlayerExampleActivity extends Activity {
    public static final String EXTRA_VIDEOS = "videos";
    public static final String APP_ID = "video-example";

    private VideoPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout screen = new FrameLayout(this);
        LinearLayout controls = new LinearLayout(this);
        controls.setOrientation(LinearLayout.VERTICAL);
        screen.addView(controls, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        setContentView(screen);
        mPlayer = new VideoPlayer(this, APP_ID, screen);
        PluginContext context = new PluginContext(this, APP_ID);
        VideoPlugin[] plugins = {
                new VideoCheckerPlugin(context, new PluginEntry("checker", 0)),
                new VideoLanguagePlugin(context, new PluginEntry("language", R.layout.plt_vd_setting_panel)),
                new VideoRatePlugin(context, new PluginEntry("rate", R.layout.plt_vd_setting_panel)),
                new FullScreenPlugin(context, new PluginEntry("fullScreen", R.layout.plt_vd_full_screen)),
                new VideoStopPlugin(context, new PluginEntry("stop", R.layout.plt_vd_stop)),
                new VideoErrorStrategyPlugin(context, new PluginEntry("error", 0))};
        for (VideoPlugin plugin : plugins) {
            boolean panel = plugin instanceof VideoErrorStrategyPlugin;
            (panel ? screen : controls).addView(plugin.createView(LayoutInflater.from(this)), -1, panel ? -1 : -2);
        }
        mPlayer.load(videos(getIntent().getStringExtra(EXTRA_VIDEOS)));
        for (VideoPlugin plugin : plugins) {
            plugin.onCreated();
        }
    }

    @Override
    protected void onDestroy() {
        if (VideoPlayer.get(APP_ID) == mPlayer) {
            mPlayer.finish();
        }
        super.onDestroy();
    }

    private static List<Video> videos(String json) {
        List<Video> videos = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json == null ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                videos.add(new Video(item.optString("id", String.valueOf(i)), item.optString("title"), item.getString("url"),
                        item.optInt("quality"), item.optInt("audio", -1), item.optString("language", null)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
        return videos;
    }
}
