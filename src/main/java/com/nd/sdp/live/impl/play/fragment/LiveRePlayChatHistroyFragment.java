/*
 * Shows a replay's chat history in a list and loads it in pages of PAGE_SIZE, starting as soon as
 * the view is made. Each page is fetched off the main thread and appended on it. The "More" footer
 * stays while full pages arrive and hides after a short one. setReplayChatHistroy must be called
 * before the view is created, because the first load reads that source.
 */
package com.nd.sdp.live.impl.play.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.mars.chatroom.core.im.presenter.IReplayChatHistroy;
import com.nd.app.factory.shoukaiwuye.R;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * A replay's chat history, a page at a time: "More" loads the next page until a short one.
 */
public class LiveRePlayChatHistroyFragment extends Fragment {
    public static final int PAGE_SIZE = 20;

    /**
     * Backs the adapter directly, so appending here and notifying is enough to refresh the list.
     * Its size is also the offset of the next page.
     */
    private final List<ISDPMessage> mMessages = new ArrayList<>();
    /**
     * Cleared rather than unsubscribed in onDestroyView, so that a recreated view can still add
     * loads to it.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private IReplayChatHistroy mHistory;
    private ArrayAdapter<ISDPMessage> mAdapter;
    private Button mMore;

    public LiveRePlayChatHistroyFragment() {
    }

    public void setReplayChatHistroy(IReplayChatHistroy history) {
        mHistory = history;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_fragment_list, container, false);
        ListView list = (ListView) view.findViewById(R.id.live_list);
        mMore = new Button(inflater.getContext());
        mMore.setText(R.string.live_load_more);
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // The footer is added before setAdapter, which older ListView versions require.
        list.addFooterView(mMore);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, mMessages);
        list.setAdapter(mAdapter);
        loadMore();
        return view;
    }

    private void loadMore() {
        // The offset is the count already loaded. After two full pages it asks for 20 more
        // starting at 40.
        mSubscriptions.add(mHistory.getHistoryMessages(mMessages.size(), PAGE_SIZE)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ISDPMessage>>() {
                    @Override
                    public void call(List<ISDPMessage> page) {
                        mMessages.addAll(page);
                        mAdapter.notifyDataSetChanged();
                        // A page of exactly 20 keeps the button. A history of exactly 40 therefore
                        // needs one more tap, which returns 0 messages and hides it.
                        mMore.setVisibility(page.size() < PAGE_SIZE ? View.GONE : View.VISIBLE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed page leaves the list and the button as they were, so the next
                        // tap asks for the same offset again.
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * The messages loaded so far.
     */
    public List<ISDPMessage> getMessages() {
        return mMessages;
    }

    @Override
    public void onDestroyView() {
        mSubscriptions.clear();
        super.onDestroyView();
    }
}
