/*
 * Shows the chosen pictures in a three-column grid and uploads each picture that has no dentry id
 * yet when its row is bound, storing the returned id on the item. notifyDataChange resets an
 * upload counter to the number of picture rows, leaving out a trailing add tile. showImage lowers
 * it by one for each finished upload or already uploaded picture, and UploadListener.onCompleted
 * runs when it reaches zero. Upload helpers and upload flags live in sparse arrays keyed by row
 * position, so removing a row stops the uploads at that row and every row after it.
 * notifyDataChange must run before any picture row binds, because showImage decrements the counter
 * it creates; onDestroy closes the helpers that are still stored.
 */
package com.nd.sdp.component.qa_government.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.module_popup.util.CommonUtils;
import com.nd.richeditor.sdk.upload.UploadPhotoHelper;
import com.nd.richeditor.utils.ToastUtils;
import com.nd.richeditor.utils.image.ImageUtils;
import com.nd.sdp.component.qa_government.bean.PictureItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PublishQuestionPictureAdapter extends RecyclerView.Adapter<PublishQuestionPictureAdapter.ViewHolder> {
    /**
     * Number of grid columns, used to divide the screen width into square cells.
     */
    public static final int COLUMN = 3;

    private static final String TAG = "PublishQuestionPictureA";

    private List<PictureItem> mList;
    private Context mContext;
    private View.OnClickListener mItemOnClickListener;
    private View.OnClickListener mItemOnCloseListener;
    private UploadListener mUploadListener;
    // Number of pictures still waiting to finish uploading
    private AtomicInteger mUploadsLeft;
    /**
     * One upload helper per row position; stopUpload leaves the key in place with a null value.
     */
    private SparseArray<UploadPhotoHelper> mUploadPhotoHelperSpa;
    /**
     * Upload flag per row position, read by isUploading; positions never recorded read as false.
     */
    private SparseBooleanArray mIsUploadingSpa;

    /**
     * Installs the default close listener; onCreateViewHolder reads the field, so a later
     * setItemOnCloseListener call only affects holders created after it.
     */
    public PublishQuestionPictureAdapter(Context context, List<PictureItem> list) {
        this.mList = list;
        this.mContext = context;
        mUploadPhotoHelperSpa = new SparseArray<>();
        mIsUploadingSpa = new SparseBooleanArray();
        setItemOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag that onBindViewHolder set on the close icon.
                int position = (int) v.getTag();
                stopUpload(position);
                // Later pictures move up a row, so their uploads stop too; the rebind starts them
                // again under their new positions.
                for (int later = position + 1; later < mList.size(); later++) {
                    stopUpload(later);
                }
                mList.remove(position);
                int size = mList.size();
                // If the last remaining item is not the add tile, one is appended so the user can
                // pick again; for example, [pic, pic, pic] minus one becomes [pic, pic, add].
                PictureItem lastPictureItem = mList.get(size - 1);
                if (lastPictureItem.getType() != PictureItem.TYPE_ADD) {
                    mList.add(PictureItem.generateAddTypeItem());
                }
                // Resets the counter to the remaining picture count and rebinds every row, which
                // restarts uploads under the new positions.
                notifyDataChange();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.qa_goverment_item_selcet_picture_rv, null, false);
        Point screenSize = CommonUtils.getScreenSize(mContext);
        // Cell side is the screen width minus four 10dp gaps, split over COLUMN; at 1080px wide
        // and 10dp = 30px this gives (1080 - 120) / 3 = 320px.
        int width = (screenSize.x - CommonUtils.dip2px(mContext, 10) * 4) / COLUMN;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        itemView.setLayoutParams(params);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.mIvClose.setOnClickListener(mItemOnCloseListener);
        viewHolder.mIvPicture.setOnClickListener(mItemOnClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PictureItem pictureItem = mList.get(position);
        // Both listeners read the row position from these tags.
        holder.mIvPicture.setTag(position);
        holder.mIvClose.setTag(position);
        if (pictureItem.getType() == PictureItem.TYPE_PICTURE) {
            // An empty dentry id means the picture has not been uploaded yet.
            if (TextUtils.isEmpty(pictureItem.getDentryId())) {
                // Closes any helper still stored for this position, so a rebind does not leave two
                // uploads running for one row.
                UploadPhotoHelper oldUploadHelper = mUploadPhotoHelperSpa.get(position);
                if (oldUploadHelper != null) {
                    oldUploadHelper.close();
                }
                UploadPhotoHelper uploadPhotoHelper = new UploadPhotoHelper(mContext, "com.nd.biz.ifaq-app", pictureItem.getImgPath(), false);
                uploadPhotoHelper.setTransmitListener(new UploadPhotoHelper.TransmitListener() {
                    @Override
                    public void onTransmitStart() {
                        holder.mProgressBar.setVisibility(View.VISIBLE);
                        holder.mTvUploading.setVisibility(View.VISIBLE);
                        holder.mIvPicture.setVisibility(View.INVISIBLE);
                        holder.mIvClose.setVisibility(View.VISIBLE);
                        mIsUploadingSpa.put(position, true);
                    }

                    @Override
                    public void onTransmitProgress(long progress, long total) {

                    }

                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                        // Failure reuses the close listener: the item is removed, its upload
                        // stopped and the counter reset. The tag is set again in case the holder
                        // shows another row by now.
                        holder.mIvClose.setTag(position);
                        holder.mIvClose.performClick();
                        ToastUtils.display(R.string.qa_government_file_upload_error);
                    }

                    @Override
                    public void onTransmitCompleted(String dentryId) {
                        // Storing the id sends later binds of this item to the else branch, so the
                        // picture is not uploaded again.
                        pictureItem.setDentryId(dentryId);
                        showImage(holder, position, pictureItem);
                    }
                });
                uploadPhotoHelper.start();
                // Kept by position so that stopUpload and onDestroy can close it.
                mUploadPhotoHelperSpa.put(position, uploadPhotoHelper);
            } else {
                showImage(holder, position, pictureItem);
            }
        } else {
            // For the add tile, imgPath holds a drawable resource id as a decimal string; the
            // close icon is hidden because the tile cannot be removed.
            holder.mIvPicture.setVisibility(View.VISIBLE);
            holder.mIvPicture.setImageResource(Integer.parseInt(pictureItem.getImgPath()));
            holder.mProgressBar.setVisibility(View.INVISIBLE);
            holder.mTvUploading.setVisibility(View.INVISIBLE);
            holder.mIvClose.setVisibility(View.GONE);
        }
    }

    private void showImage(ViewHolder holder, int position, PictureItem pictureItem) {
        ImageUtils.showImage(holder.mIvPicture, "file://" + pictureItem.getImgPath(), null);
        holder.mIvClose.setVisibility(View.VISIBLE);
        holder.mIvPicture.setVisibility(View.VISIBLE);
        holder.mProgressBar.setVisibility(View.INVISIBLE);
        holder.mTvUploading.setVisibility(View.INVISIBLE);
        mIsUploadingSpa.put(position, false);
        int uploadsLeft = mUploadsLeft.decrementAndGet();
        Log.i(TAG, "uploadsLeft=: " + uploadsLeft + "position==" + position);
        if (uploadsLeft == 0) {
            if (mUploadListener != null) {
                mUploadListener.onCompleted();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * A null or empty list returns early, leaving the counter and the shown rows unchanged.
     */
    public void notifyDataChange() {
        if (mList == null || mList.isEmpty()) {
            return;
        }
        int size = mList.size();
        PictureItem pictureItem = mList.get(size - 1);
        int uploadPictureCount;
        // The trailing add tile is not uploaded: [pic, pic, add] counts 2 and [pic, pic, pic]
        // counts 3.
        if (pictureItem.getType() != PictureItem.TYPE_ADD) {
            uploadPictureCount = size;
        } else {
            uploadPictureCount = size - 1;
        }
        Log.i(TAG, "mUploadsLeft=: " + uploadPictureCount);
        mUploadsLeft = new AtomicInteger(uploadPictureCount);
        notifyDataSetChanged();
    }

    public void setItemOnClickListener(View.OnClickListener itemOnClickListener) {
        this.mItemOnClickListener = itemOnClickListener;
    }

    public void setItemOnCloseListener(View.OnClickListener itemOnCloseListener) {
        this.mItemOnCloseListener = itemOnCloseListener;
    }

    public void setUploadListener(UploadListener uploadListener) {
        mUploadListener = uploadListener;
    }

    /**
     * Returns false for positions that were never recorded or whose upload was stopped or
     * finished.
     */
    public boolean isUploading(int position) {
        return mIsUploadingSpa.get(position);
    }

    public void onDestroy() {
        // Stops the upload at every recorded position. Entries set to null by stopUpload still
        // count toward size.
        int size = mUploadPhotoHelperSpa.size();
        for (int i = 0; i < size; i++) {
            stopUpload(mUploadPhotoHelperSpa.keyAt(i));
        }
        mUploadPhotoHelperSpa.clear();
    }

    /**
     * Does nothing when no helper is stored; otherwise closes it, nulls its entry and clears the
     * row's flag.
     */
    private void stopUpload(int position) {
        UploadPhotoHelper uploadPhotoHelper = mUploadPhotoHelperSpa.get(position);
        if (uploadPhotoHelper != null) {
            uploadPhotoHelper.close();
            mUploadPhotoHelperSpa.put(position, null);
            mIsUploadingSpa.put(position, false);
        }
    }

    /**
     * Looks up the child views once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvClose;
        public ImageView mIvPicture;
        public ContentLoadingProgressBar mProgressBar;
        public TextView mTvUploading;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvClose = (ImageView) itemView.findViewById(R.id.iv_close);
            mIvPicture = (ImageView) itemView.findViewById(R.id.iv_select_picture);
            mProgressBar = (ContentLoadingProgressBar) itemView.findViewById(R.id.progressBar);
            mTvUploading = (TextView) itemView.findViewById(R.id.tv_uploading);
        }
    }

    /**
     * Callback for the moment the upload counter reaches zero.
     */
    public interface UploadListener {
        void onCompleted();
    }

}
