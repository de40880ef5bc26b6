package com.nd.module_im.viewInterface.chat.bottomMenu;

/** Stand-in for the IM chat host's function that opens a dynamic chat input by URI. */
public class BottomFunction_DynChatInput extends BottomFunction {
    private final String uri;

    public BottomFunction_DynChatInput(String uri) {
        super(null);
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
