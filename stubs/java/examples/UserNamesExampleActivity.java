package examples;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.sdp.cq.commonres.user.UserAdapterHelper;

/**
 * Example caller of UserAdapterHelper (its users are in other programs): who is signed in, and a
 * list of the users of the "uids" extra (comma separated), each row's name shown by displayUser.
 */
public class UserNamesExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView me = new TextView(this);
        me.setText(UserAdapterHelper.isGuestMode() ? "Guest" : "Signed in as " + UserAdapterHelper.getCurrentUserUid());
        screen.addView(me);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getIntent().getStringExtra("uids").split(",")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                UserAdapterHelper.displayUser(Long.parseLong(getItem(position).trim()), row);
                return row;
            }
        });
        screen.addView(list);
        setContentView(screen);
    }
}
