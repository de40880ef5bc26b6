package nd.sdp.android.im.sdk.im.message;

/** Stand-in for the IM SDK's message. */
public interface ISDPMessage {
    String getRawMessage();

    String getSender();
}
