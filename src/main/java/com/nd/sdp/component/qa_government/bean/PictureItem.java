/*
 * Models one cell of a picture grid: an attached picture with a file path and dentry id, or the
 * add button, whose path holds a drawable id as text.
 */
package com.nd.sdp.component.qa_government.bean;

import com.nd.app.factory.shoukaiwuye.R;

public class PictureItem {

    public static final int TYPE_PICTURE = 0;

    public static final int TYPE_ADD = 1;

    private String dentryId;

    private String imgPath;

    /**
     * Defaults to 0, so a new item counts as TYPE_PICTURE until set.
     */
    private int type;

    /**
     * File path or photo file drawable resource id
     */
    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * Attachment dentry id
     */
    public String getDentryId() {
        return dentryId;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    /**
     * Type is add photo photo, or attachment picture
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static PictureItem generateAddTypeItem() {
        PictureItem item = new PictureItem();
        // Stores the drawable id as a decimal string, so check the type before using imgPath as a
        // file.
        item.setImgPath(String.valueOf(R.drawable.qa_govertment_publish_picture_icon_add_selector));
        item.setType(PictureItem.TYPE_ADD);
        return item;
    }
}
