package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the content service: POST /upload?serviceName&amp;path&amp;token stores the body under a
 * new dentry id, if the token is an upload token for that service and a path the file lies under;
 * GET /download?dentryId serves the stored bytes back.
 */
public class ContentService extends JsonHandler {
    private final Map<String, String[]> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> paths = new HashMap<>();

    /** Issues an upload or download token for a service and path, as a business server asks for one. */
    public synchronized String issueToken(String service, String path, boolean upload) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new String[]{service, path == null ? "" : path, upload ? "upload" : "download"});
        return token;
    }

    /** The remote path a stored file was uploaded to, or null. */
    public synchronized String pathOf(String dentryId) {
        return paths.get(dentryId);
    }

    @Override
    Object answer(Request request) throws Failure {
        if (request.is("POST", "upload")) {
            String[] grant = tokens.get(request.query.get("token"));
            String path = request.query.get("path");
            if (grant == null || !"upload".equals(grant[2]) || !grant[0].equals(request.query.get("serviceName"))
                    || path == null || !path.startsWith(grant[1])) {
                throw new Failure(403, "CS/INVALID_TOKEN", "no upload token for " + path);
            }
            String dentryId = UUID.randomUUID().toString();
            files.put(dentryId, request.body);
            paths.put(dentryId, path);
            ObjectNode dentry = MAPPER.createObjectNode();
            dentry.put("dentry_id", dentryId).put("path", path).put("size", request.body.length);
            return dentry;
        }
        if (request.is("GET", "download")) {
            byte[] file = files.get(request.query.get("dentryId"));
            if (file == null) {
                throw new Failure(404, "CS/DENTRY_NOT_FOUND", "no file " + request.query.get("dentryId"));
            }
            return file;
        }
        throw new Failure(404, "STUB/NOT_FOUND", request.method + " " + request.path);
    }
}
