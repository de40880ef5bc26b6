package com.nd.module_im.viewInterface.chat.bottomMenu;

/** Stand-in for the IM chat host's function that another component provides by URL. */
public class BottomFunction_FromProvider extends BottomFunction {
    private final String cmpId;
    private final String url;

    public BottomFunction_FromProvider(String cmpId, String url) {
        super(null);
        this.cmpId = cmpId;
        this.url = url;
    }

    public String getCmpId() {
        return cmpId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
