package examples;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.sdp.im.bigconv.view.presenter.BigGroupMemberBasePresenter;
import com.nd.sdp.im.bigconv.view.presenter.IBigGroupMemberBasePresenter;

import java.util.List;

import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.roles.http.RoleInfo;

/**
 * Example caller of BigGroupMemberBasePresenter (the member screen is in another program): the
 * members of the big group of the "gid" extra, 20 a page, each with its role; More loads the next
 * page.
 */
public class BigGroupMembersExampleActivity extends Activity implements IBigGroupMemberBasePresenter.View {
    public static final int PAGE_SIZE = 20;
    private IBigGroupMemberBasePresenter mPresenter;
    private ArrayAdapter<String> mMembers;
    private ProgressDialog mProgress;
    private int mPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        Button more = new Button(this);
        more.setText("More");
        screen.addView(more);
        ListView list = new ListView(this);
        mMembers = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mMembers);
        screen.addView(list);
        setContentView(screen);
        mPresenter = new BigGroupMemberBasePresenter(Long.parseLong(getIntent().getStringExtra("gid")), this, this);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getMembersByPage(mPages, PAGE_SIZE);
            }
        });
        mPresenter.getMembersByPage(0, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        mPresenter.cancelAll();
        super.onDestroy();
    }

    @Override
    public void showProgressDialog() {
        mProgress = ProgressDialog.show(this, null, "Loading");
    }

    @Override
    public void dismissProgressDialog() {
        mProgress.dismiss();
    }

    @Override
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getDataSuccess(List<GroupMember> members, List<RoleInfo> roles) {
        mPages++;
        for (GroupMember member : members) {
            String role = "";
            for (RoleInfo info : roles) {
                if (info.getRoleId().equals(member.getRoleId())) {
                    role = " (" + info.getName() + ")";
                }
            }
            mMembers.add(member.getNickName() + role);
        }
    }
}
