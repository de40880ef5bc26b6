/*
 * Shows tags as selectable chips in a grid, either collapsed to the first six or expanded to the
 * full list. At most two tags can be selected, and picking another unselects the oldest selection.
 * Selection is kept both as a flag on each TagItem and as a list of positions in the full list.
 * The collapsed list is always a prefix of the full list, so one position indexes both.
 * setDataList must run before rows bind or are clicked.
 */
package com.nd.sdp.component.qa_government.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.component.qa_government.bean.TagItem;

import java.util.ArrayList;
import java.util.List;

public class PublishQuestionTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int COLUMN = 3;
    /**
     * Most tags selectable at once.
     */
    public static final int MAX_SELECT_COUNT = 2;
    /**
     * Number of tags shown while collapsed.
     */
    public static final int MAX_COLLAPSE_SHOW_CHANNEL_COUNT = 6;

    private static final String TAG = "PublishQuestionChannelA";
    /**
     * Selected positions in the full list, oldest first; getSelectPositionList returns this list
     * itself.
     */
    protected List<Integer> mSelectPositionList = new ArrayList<>(MAX_SELECT_COUNT);
    private Context mContext;
    private List<TagItem> mList;
    /**
     * Full tag list; positions in the selection list and getTagId refer to it.
     */
    private List<TagItem> mExpandList;
    /**
     * First six tags, or the full list itself when there are six or fewer.
     */
    private List<TagItem> mCollapseList;
    private View.OnClickListener mItemOnClickListener;
    /**
     * True while the full list is shown.
     */
    private boolean isExpand;

    public PublishQuestionTagAdapter(Context context) {
        this.mContext = context;
        mItemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                // Reading the full list works in collapsed mode too, because the collapsed list is
                // a prefix of it.
                TagItem channelItem = mExpandList.get(position);
                // Only type 0 tags toggle; a click on any other type only refreshes the grid.
                if (channelItem.getType() == 0) {
                    if (channelItem.isSelected()) {
                        channelItem.setSelected(false);
                        // Boxing the position makes this call remove(Object) and not remove(int
                        // index).
                        mSelectPositionList.remove(new Integer(position));
                    } else {
                        // Drop the oldest selection once the limit is reached
                        if (mSelectPositionList.size() >= MAX_SELECT_COUNT) {
                            // With selections [1, 4], clicking 5 removes 1, unselects tag 1 and
                            // leaves [4, 5].
                            Integer removePosition = mSelectPositionList.remove(0);
                            mExpandList.get(removePosition).setSelected(false);
                        }
                        channelItem.setSelected(true);
                        mSelectPositionList.add(position);
                    }
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View normalItemView = LayoutInflater.from(mContext).inflate(R.layout.qa_goverment_item_normal_channel_rv, null, false);
        return new NormalViewHolder(normalItemView, mItemOnClickListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // mList is whichever list is shown at the moment, collapsed or full.
        final TagItem channelItem = mList.get(position);
        int type = channelItem.getType();
        // Every holder is a NormalViewHolder. Rows of other types get their position tag and are
        // otherwise left as they were last bound.
        ((NormalViewHolder) holder).mTvChannelName.setTag(position);
        if (type == 0) {
            NormalViewHolder normalHolder = (NormalViewHolder) holder;
            if (channelItem.isSelected()) {
                normalHolder.mTvChannelName.setTextColor(Color.WHITE);
                normalHolder.mTvChannelName.setBackgroundResource(R.drawable.qa_government_bg_tv_channel_select_shape);
            } else {
                normalHolder.mTvChannelName.setBackgroundResource(R.drawable.qa_government_bg_tv_channel_unselect_shape);
                normalHolder.mTvChannelName.setTextColor(mContext.getResources().getColor(R.color.color2));
            }
            normalHolder.mTvChannelName.setText(channelItem.getTagName());
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Looks the type up in the full list, whose indices match the shown list; before
        // setDataList the default type is returned.
        if (mExpandList != null) {
            TagItem tagItem = mExpandList.get(position);
            return tagItem.getType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setDataList(@NonNull List<TagItem> list) {
        int size = list.size();
        // With 8 tags the collapsed list copies tags 0 to 5; with 5 tags both fields point to the
        // same list.
        if (size <= MAX_COLLAPSE_SHOW_CHANNEL_COUNT) {
            mCollapseList = list;
            mExpandList = list;
        } else {
            mCollapseList = new ArrayList<>(list.subList(0, MAX_COLLAPSE_SHOW_CHANNEL_COUNT));
            mExpandList = list;
        }
        // Shows the collapsed list after new data arrives.
        mList = mCollapseList;
        notifyDataSetChanged();
    }

    public List<Integer> getSelectPositionList() {
        return mSelectPositionList;
    }

    /**
     * The index is a position in the full list, as stored in the selection list; returns "" when
     * there is no data.
     */
    public String getTagId(int index) {
        if (mExpandList != null && !mExpandList.isEmpty()) {
            return mExpandList.get(index).getTagId();
        }
        return "";
    }

    /**
     * Switches between the two lists. The button's label and arrow name the next action, so a
     * collapsed grid shows "expand" with a down arrow.
     */
    public void onExpandAction(@NonNull TextView tvAction) {
        if (isExpand) {
            mList = mCollapseList;
            tvAction.setText(R.string.qa_government_expand);
            tvAction.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.qa_government_icon_arrow_down), null);
        } else {
            mList = mExpandList;
            tvAction.setText(R.string.qa_government_collapse);
            tvAction.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.qa_government_icon_arrow_up), null);
        }
        isExpand = !isExpand;
        notifyDataSetChanged();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvChannelName;

        /**
         * Every chip shares the adapter's click listener, which finds its tag through the view's
         * position tag.
         */
        public NormalViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            mTvChannelName = (TextView) itemView.findViewById(R.id.tv_channel_name);
            mTvChannelName.setOnClickListener(onClickListener);
        }


    }
}
