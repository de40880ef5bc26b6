/*
 * Shows one image full screen in a PhotoView and closes when the image is tapped. start passes the
 * image location in the IMG_URL extra; initData turns it into a display URL with
 * CsUrlUtils.getImageNormalUrl on the schedulers set by RxUtil.applySchedulers, then loads the
 * result with ImageUtils. The subscription is kept in mCompositeSubscription and cancelled in
 * onDestroy.
 */
package com.nd.sdp.component.qa_government.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.module_texteditor.utils.RxUtil;
import com.nd.richeditor.utils.image.ImageUtils;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.sdp.component.qa_government.util.CsUrlUtils;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看
 */
public class ShowImgActivity extends CommonBaseCompatActivity {
    private PhotoView mPhotoView;
    private CompositeSubscription mCompositeSubscription;
    /**
     * Holds the location from the intent, then the resolved URL once onNext runs.
     */
    private String mUrl;

    public static final String EXTRA_URL = "IMG_URL";

    public ShowImgActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void start(Context context, String imgURL) {
        Intent intent = new Intent(context, ShowImgActivity.class);
        intent.putExtra(EXTRA_URL, imgURL);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_goverment_activity_show_img);
        initView();
        initData();
    }

    private void initView() {
        mPhotoView = (PhotoView) findViewById(R.id.photoview);
    }

    private void initData() {
        mUrl = this.getIntent().getStringExtra(EXTRA_URL);
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onViewTap(View view, float x, float y) {
                ShowImgActivity.this.finish();
            }
        });
        Subscription subscription = Observable.create(new Observable.OnSubscribe<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Emits exactly one value and then completes, so onNext runs at most once.
                String url = CsUrlUtils.getImageNormalUrl(mUrl);
                subscriber.onNext(url);
                subscriber.onCompleted();
            }
        })
                .compose(RxUtil.applySchedulers())
                .subscribe(new Subscriber<String>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        mUrl = s;
                        ImageUtils.showImage(mPhotoView, mUrl, null);
                    }
                });
        // Makes a fresh composite if the old one is already unsubscribed, since RxJava cancels
        // anything added to an unsubscribed CompositeSubscription at once.
        mCompositeSubscription = RxUtil.getNewCompositeSubIfUnsubscribed(mCompositeSubscription);
        mCompositeSubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending work so onNext cannot reach the view after the screen is gone.
        RxUtil.unsubscribeIfNotNull(mCompositeSubscription);
    }
}
