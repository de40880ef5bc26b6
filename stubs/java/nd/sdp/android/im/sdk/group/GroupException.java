package nd.sdp.android.im.sdk.group;

/** Stand-in for the IM SDK's group error, carrying the server's message. */
public class GroupException extends Exception {
    public GroupException(String message) {
        super(message);
    }
}
