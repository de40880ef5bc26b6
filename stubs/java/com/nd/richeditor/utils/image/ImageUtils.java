package com.nd.richeditor.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nd.smartcan.core.restful.ClientResource;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/** Stand-in for the rich editor's image loader: file://, drawable:// and http(s):// addresses. */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static void showImage(final ImageView view, String uri, Object options) {
        if (uri == null) {
            return;
        }
        if (uri.startsWith("drawable://")) {
            view.setImageResource(Integer.parseInt(uri.substring("drawable://".length())));
        } else if (uri.startsWith("file://")) {
            view.setImageBitmap(BitmapFactory.decodeFile(uri.substring("file://".length())));
        } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
            Observable.just(uri).map(new Func1<String, Bitmap>() {
                @Override
                public Bitmap call(String address) {
                    try {
                        byte[] bytes = new ClientResource(address).request("GET");
                        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                @Override
                public void call(Bitmap bitmap) {
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
