/*
 * Sorts an image source string by its scheme prefix and turns it into a value that can be
 * displayed. Web URLs, file URLs and drawable sources pass through unchanged, and empty input
 * gives an empty string. Everything else is treated as a content-service dentry id and turned into
 * a download URL by CSClient, using the server name from IFAQ.instance. getImageNormalUrl uses
 * getImageSrcType to pick its branch, and the SIZE constants, checked only at compile time through
 * IMG_SIZE, choose the requested size.
 */
package com.nd.sdp.component.qa_government.util;

import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.smartcan.content.obj.CSClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于处理contentservice相关逻辑
 */
public class CsUrlUtils {
    private static final String TAG = "CsUrlUtils";
    /**
     * 图片src类型：dentry
     */
    public static final int IMAGE_SRCTYPE_DENTRYID = 0;
    /**
     * 图片src类型：网络地址
     */
    public static final int IMAGE_SRCTYPE_NORMALURL = 1;
    /**
     * 图片src类型：地址
     */
    public static final int IMAGE_SRCTYPE_PATH = 2;
    /**
     * 图片src类型：仅有dentryid
     */
    public static final int IMAGE_SRCTYPE_DENTRYID_WIHOUTHEAD = 3;
    /**
     * 图片src类型：drawable
     */
    public static final int IMAGE_SRCTYPE_DRAWABLE = 4;
    /**
     * 图片src类型：本地文件
     */
    public static final int IMAGE_SRCTYPE_FILE = 5;
    /**
     * 图片src类型：未知
     */
    public static final int IMAGE_SRCTYPE_ERROR = -1;


    /**
     * 输入图片srcString获取srcType
     *
     * @param src 图片src
     * @return 0:dentryid 1:normalUrl 2:path -1:Error 3:No head dentryid 4:drawable 5:file
     */
    public static int getImageSrcType(String src) {
        int type = IMAGE_SRCTYPE_ERROR;
        if (TextUtils.isEmpty(src)) {
            type = IMAGE_SRCTYPE_ERROR;
        } else {
            if (src.startsWith("dentry://")) {
                type = IMAGE_SRCTYPE_DENTRYID;
            } else if (src.startsWith("path://")) {
                type = IMAGE_SRCTYPE_PATH;

            } else if (src.startsWith("drawable://")) {
                type = IMAGE_SRCTYPE_DRAWABLE;
            } else if (src.startsWith("http://") || src.startsWith("https://")) {
                type = IMAGE_SRCTYPE_NORMALURL;
            } else if (src.startsWith("file://")) {
                type = IMAGE_SRCTYPE_FILE;

            } else {
                type = IMAGE_SRCTYPE_DENTRYID_WIHOUTHEAD;
            }
        }
        return type;
    }

    /**
     * 获取原图url，等效于getImageNormalUrl(src, SIZE.NONE)
     *
     * @param src 原始图片地址，可能为
     * @return 图片出错返回空字符串，正确图片返回可显示地址
     */
    public static String getImageNormalUrl(String src) {
        return getImageNormalUrl(src, SIZE.NONE);
    }

    /**
     * 获取指定尺寸的图片url
     *
     * @param src  原始图片地址，可能为
     * @param size {@link SIZE}
     * @return 图片出错返回空字符串，正确图片返回可显示地址
     */
    public static String getImageNormalUrl(String src, @IMG_SIZE int size) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        int type = CsUrlUtils.getImageSrcType(src);
        switch (type) {
            case IMAGE_SRCTYPE_DENTRYID:
                if (src.contains("dentry://")) {
                    // replace removes every occurrence of the prefix, not only the leading one.
                    src = src.replace("dentry://", "");
                }
                break;
            case IMAGE_SRCTYPE_ERROR:
                return "";
            case IMAGE_SRCTYPE_NORMALURL:
            case IMAGE_SRCTYPE_FILE:
                return src;
            case IMAGE_SRCTYPE_DRAWABLE:
                if (src.contains("drawable://")) {
                    return src;
                }
                break;
            default:
                break;
        }

        String csServerName = IFAQ.instance.getServerName();
        // A zero or negative size falls back to SIZE.NONE (0), the original image; THUMB, for
        // example, asks for 480.
        int downloadSize = size > 0 ? size : SIZE.NONE;
        // If CSClient throws, the error is logged and the source string, possibly with its prefix
        // stripped, is returned instead of a URL, so a caller can get back a bare dentry id.
        try {
            return CSClient.getDownloadUrlByDentryId(csServerName, src, downloadSize, null, null, null);
        } catch (Exception e) {
            // 暂不对其抛出异常
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        return src;
    }

    /**
     * Source-retention int def that limits the size argument to the four SIZE values for lint
     * checks only; it has no effect at runtime.
     */
    @IntDef({
            SIZE.NONE,
            SIZE.THUMB,
            SIZE.ICON,
            SIZE.ORIGINAL,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface IMG_SIZE {
    }

    /**
     * These values are passed straight to CSClient as the download size, with 0 meaning no
     * resizing.
     */
    public interface SIZE {
        /**
         * 原图
         */
        int NONE = 0;
        /**
         * 缩略图 480
         */
        int THUMB = 480;
        /**
         * 极小图 160
         */
        int ICON = 160;
        /**
         * 添加自身的原图 960
         */
        int ORIGINAL = 960;
    }
}
