package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the REST services that the app's DAOs call: one in-memory HTTP server bound to
 * 127.0.0.1, a handler per service, answering from what was posted and from the data it is given.
 */
public class StubServer {
    public static final String CONFIG_GATEWAY = "/config-gateway/v0.1";
    public static final String FAQ = "/faq/v1";
    public static final String CONTENT_SERVICE = "/cs/v0.1";
    public static final String CENSOR = "/censor/v1";
    public static final String LIVE = "/live/v1";
    public static final String MEDIA = "/media";

    private final HttpServer server;
    private final ConfigGateway configGateway = new ConfigGateway();
    private final ContentService contentService = new ContentService();
    private final Censor censor = new Censor();
    private final LiveService liveService = new LiveService();
    private final Media media = new Media();
    private final FaqServer faqServer = new FaqServer("faqserver", contentService, censor);

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(CONFIG_GATEWAY + "/c/instances/", configGateway);
        server.createContext(FAQ + "/", faqServer);
        server.createContext(CONTENT_SERVICE + "/", contentService);
        server.createContext(CENSOR + "/", censor);
        server.createContext(LIVE + "/", liveService);
        server.createContext(MEDIA, media);
        server.start();
    }

    /** Starts the server on the port (0 for a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The address of a path on this server, e.g. url(CONFIG_GATEWAY). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public ConfigGateway getConfigGateway() {
        return configGateway;
    }

    public FaqServer getFaqServer() {
        return faqServer;
    }

    public ContentService getContentService() {
        return contentService;
    }

    public LiveService getLiveService() {
        return liveService;
    }

    public Media getMedia() {
        return media;
    }

    public Censor getCensor() {
        return censor;
    }

    public void stop() {
        server.stop(0);
    }
}
