/*
 * Copies the messages unconverted into a list.
 */
package nd.sdp.android.im.core.im.messageImpl;

import com.nd.android.coresdk.message.impl.IMMessage;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/** Stand-in for the IM SDK's message conversion. */
public final class MessageTransfer {
    private MessageTransfer() {
    }

    public static List<ISDPMessage> translate(List<IMMessage> messages) {
        return new ArrayList<ISDPMessage>(messages);
    }
}
