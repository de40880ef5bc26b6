/*
 * Lists a replay's segments, loaded by its own query on the replay id argument, and hands a tapped
 * segment and its title to the host screen. The list is replaced whole each time segments arrive,
 * and the query is cancelled when the view goes.
 */
package com.nd.sdp.live.impl.play.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.live.core.play.dao.ReplayQueryDao;
import com.nd.sdp.live.core.play.entity.ReplaySegment;
import com.nd.sdp.live.impl.base.BaseFragment;
import com.nd.sdp.live.impl.play.infs.ISegmentActivityCallback;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The segments of a replay; a tap plays one.
 */
public class SmartReplaySegmentFragment extends BaseFragment {
    private static final String ARG_RID = "rid";
    /**
     * Backs the adapter, so a list position is an index into this list.
     */
    private final List<ReplaySegment> mSegments = new ArrayList<>();
    private Subscription mLoading;

    public static SmartReplaySegmentFragment newInstance(int replayId) {
        SmartReplaySegmentFragment fragment = new SmartReplaySegmentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RID, replayId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.live_fragment_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = (ListView) view.findViewById(R.id.live_list);
        final ArrayAdapter<ReplaySegment> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mSegments);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap does nothing unless the host implements ISegmentActivityCallback.
                if (act instanceof ISegmentActivityCallback) {
                    ReplaySegment segment = mSegments.get(position);
                    ((ISegmentActivityCallback) act).onDisplayInnerItemClick(segment, segment.getTitle());
                }
            }
        });
        // Set on every view creation; onDestroyView relies on it being set.
        mLoading = new ReplayQueryDao(getArguments().getInt(ARG_RID)).getSegmentsObservable()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ReplaySegment>>() {
                    @Override
                    public void call(List<ReplaySegment> segments) {
                        // Clears before adding, so a repeated delivery replaces the list instead
                        // of doubling it.
                        mSegments.clear();
                        mSegments.addAll(segments);
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the list stays as it was, which on a first load means empty.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Stops a pending load from refreshing an adapter whose view is gone.
        mLoading.unsubscribe();
        super.onDestroyView();
    }
}
