/*
 * Lists other lives for a given live id and opens the tapped one. The DAO's list is loaded off the
 * main thread and copied into two parallel lists that share positions: names for the adapter and
 * broadcasts for taps. The load is stopped when the view goes.
 */
package com.nd.sdp.live.impl.list.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.live.core.list.dao.RecommendListDao;
import com.nd.sdp.live.core.play.entity.VideoLiveBroadcast;
import com.nd.sdp.live.impl.base.BaseFragment;
import com.nd.sdp.live.impl.play.SmartLivePlayActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Other lives on now; a tap opens one.
 */
public class SmartRecommendListFragment extends BaseFragment {
    private static final String ARG_BID = "bid";
    /**
     * Backs the adapter directly; it must change only together with mLives so that position i
     * means the same live in both lists.
     */
    private final List<String> mNames = new ArrayList<>();
    private final List<VideoLiveBroadcast> mLives = new ArrayList<>();
    private Subscription mLoading;

    public static SmartRecommendListFragment newInstance(int bid) {
        SmartRecommendListFragment fragment = new SmartRecommendListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BID, bid);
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
        // The adapter reads mNames itself, so updates go into that list followed by
        // notifyDataSetChanged.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mNames);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mLives, which matches the adapter row because both lists are
                // filled together.
                SmartLivePlayActivity.startLivePlay(getActivity(), mLives.get(position).getBid());
            }
        });
        // The live id from the arguments goes to the DAO; an empty result just empties the list.
        mLoading = new RecommendListDao(getArguments().getInt(ARG_BID)).getObservable()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<VideoLiveBroadcast>>() {
                    @Override
                    public void call(List<VideoLiveBroadcast> lives) {
                        // Both lists are cleared before refilling, so a repeated answer replaces
                        // the rows rather than duplicating them.
                        mLives.clear();
                        mNames.clear();
                        for (VideoLiveBroadcast live : lives) {
                            mLives.add(live);
                            mNames.add(live.getName());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load only prints the stack trace; the list keeps whatever it
                        // had.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Stops a pending load so its callback does not touch the adapter after the view is gone.
        mLoading.unsubscribe();
        super.onDestroyView();
    }
}
