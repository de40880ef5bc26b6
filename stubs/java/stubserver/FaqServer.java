/*
 * Serves the FAQ endpoints from memory. Content-service tokens are issued through the shared
 * ContentService, and tags are paged from pageNo 1. A posted issue is refused when the censor
 * finds a word in its title or content, when its parent id is unknown, or when a question has no
 * title.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the FAQ server: tags it is given, issues (questions and answers) that are posted
 * and checked against the censor's words, the content-service session, path and tokens.
 */
public class FaqServer extends JsonHandler {
    private final String csService;
    private final ContentService contentService;
    private final Censor censor;
    private final List<ObjectNode> tags = new ArrayList<>();
    private final Map<String, ObjectNode> issues = new LinkedHashMap<>();

    FaqServer(String csService, ContentService contentService, Censor censor) {
        this.csService = csService;
        this.contentService = contentService;
        this.censor = censor;
    }

    public synchronized void addTag(String id, String name) {
        addTag(id, name, 0);
    }

    /** A tag of a type: 0 is a normal, selectable one. */
    public synchronized void addTag(String id, String name, int type) {
        tags.add(MAPPER.createObjectNode().put("id", id).put("name", name).put("type", type));
    }

    /** The issues posted so far, questions and answers, in order. */
    public synchronized List<ObjectNode> getIssues() {
        return new ArrayList<>(issues.values());
    }

    @Override
    Object answer(Request request) throws Failure, IOException {
        if (request.is("GET", "cssession")) {
            return MAPPER.createObjectNode().put("session", UUID.randomUUID().toString())
                    .put("expire_at", System.currentTimeMillis() + 3600_000L);
        }
        if (request.is("GET", "cs_path")) {
            return MAPPER.createObjectNode().put("path", "/" + csService);
        }
        if (request.is("POST", "upload_token") || request.is("POST", "download_token")) {
            JsonNode body = request.json();
            String path = body.path("path").asText("");
            return MAPPER.createObjectNode().put("token", contentService.issueToken(csService, path, request.path.equals("upload_token")))
                    .put("token_type", body.path("token_type").asText()).put("path", path)
                    .put("expire_at", System.currentTimeMillis() + 3600_000L);
        }
        if (request.is("GET", "tags")) {
            int size = Integer.parseInt(request.query.getOrDefault("pageSize", "20"));
            // With pageNo 2 and pageSize 20, the page starts at index 20.
            int from = (Integer.parseInt(request.query.getOrDefault("pageNo", "1")) - 1) * size;
            ObjectNode page = MAPPER.createObjectNode().put("count", tags.size()).put("limit", size);
            ArrayNode items = page.putArray("items");
            for (int i = Math.max(from, 0); i < tags.size() && i < from + size; i++) {
                items.add(tags.get(i));
            }
            return page;
        }
        if (request.is("POST", "issues")) {
            return post(request.json());
        }
        throw new Failure(404, "STUB/NOT_FOUND", request.method + " " + request.path);
    }

    private JsonNode post(JsonNode body) throws Failure {
        String text = body.path("title").asText("") + "\n" + body.path("content").asText("");
        if (censor.hits(text).size() > 0) {
            throw new Failure(400, "SDKCENSOR/CONTAIN_HARMONY_WORD", "the text holds sensitive words");
        }
        String parent = body.path("parent_id").asText(null);
        if (parent != null && !issues.containsKey(parent)) {
            throw new Failure(404, "IFAQ/ISSUE_NOT_FOUND", "no issue " + parent);
        }
        if (parent == null && body.path("title").asText("").isEmpty()) {
            throw new Failure(400, "IFAQ/INVALID_ARGUMENT", "a question needs a title");
        }
        ObjectNode issue = ((ObjectNode) body).deepCopy();
        issue.put("id", UUID.randomUUID().toString());
        issue.put("created_at", System.currentTimeMillis());
        issues.put(issue.get("id").asText(), issue);
        return issue;
    }
}
