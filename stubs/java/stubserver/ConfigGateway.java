/*
 * Keeps config objects per code, each stamped on every put or delete with a strictly rising clock,
 * and answers retrieves from that stamp. A retrieve returns the objects changed after the
 * request's timestamp that meet its conditions, paged by offset and limit, together with the
 * newest stamp seen for the next call.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the config gateway: config objects per code, each stamped with the time it last
 * changed. POST .../c/instances/{code}/actions/retrieve answers the objects of a component changed
 * since a timestamp that meet the retrieve conditions, a page at a time.
 */
public class ConfigGateway extends JsonHandler {
    private final Map<String, Map<String, ObjectNode>> objects = new LinkedHashMap<>();
    private final Map<String, Long> changed = new LinkedHashMap<>();
    private long clock;

    /** Adds or replaces a config object (by obj_id) of a code, as live (obj_status 1 unless it says otherwise). */
    public synchronized void put(String code, ObjectNode object) {
        ObjectNode properties = object.with("obj_properties");
        if (!properties.has("obj_status")) {
            properties.put("obj_status", 1);
        }
        stamp(code, object);
    }

    /** Marks a config object deleted (obj_status 0), so that later retrieves hand the deletion on. */
    public synchronized void delete(String code, String objId) {
        ObjectNode object = objects.get(code).get(objId);
        object.with("obj_properties").put("obj_status", 0);
        stamp(code, object);
    }

    private void stamp(String code, ObjectNode object) {
        // Math.max keeps stamps strictly rising even within one millisecond, so two changes never
        // share a stamp and a retrieve from one never misses the other.
        long now = Math.max(System.currentTimeMillis(), clock + 1);
        clock = now;
        object.put("last_modify_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(now)));
        if (!objects.containsKey(code)) {
            objects.put(code, new LinkedHashMap<String, ObjectNode>());
        }
        objects.get(code).put(object.path("obj_id").asText(), object);
        changed.put(code + "/" + object.path("obj_id").asText(), now);
    }

    @Override
    synchronized JsonNode answer(Request request) throws Failure, IOException {
        String[] parts = request.path.split("/");
        if (!"POST".equals(request.method) || parts.length != 3 || !"actions".equals(parts[1]) || !"retrieve".equals(parts[2])) {
            throw new Failure(404, "STUB/NOT_FOUND", request.method + " " + request.path);
        }
        JsonNode body = request.json();
        Map<String, ObjectNode> ofCode = objects.get(parts[0]);
        long since = body.path("timestamp").asLong();
        long newest = since;
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode object : ofCode == null ? new ArrayList<ObjectNode>() : ofCode.values()) {
            long time = changed.get(parts[0] + "/" + object.path("obj_id").asText());
            if (time > since && matches(object, body)) {
                hits.add(object);
                newest = Math.max(newest, time);
            }
        }
        int offset = body.path("offset").asInt(0);
        int limit = body.path("limit").asInt(hits.size());
        ObjectNode result = MAPPER.createObjectNode();
        result.put("timestamp", newest);
        result.put("count", hits.size());
        ArrayNode items = result.putArray("items");
        for (int i = offset; i < hits.size() && i < offset + limit; i++) {
            items.add(hits.get(i));
        }
        return result;
    }

    /** Same component, and all conditions of at least one retrieve group (none: every object). */
    private static boolean matches(ObjectNode object, JsonNode query) {
        if (query.hasNonNull("component") && !query.get("component").asText().equals(object.path("component").asText())) {
            return false;
        }
        JsonNode groups = query.path("retrieves");
        if (groups.size() == 0) {
            return true;
        }
        for (JsonNode group : groups) {
            boolean all = true;
            for (JsonNode condition : group) {
                all &= holds(object.path("obj_properties").path(condition.path("property").asText()),
                        condition.path("operator").asText(), condition.path("value"));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(JsonNode actual, String operator, JsonNode wanted) {
        if (actual.isMissingNode()) {
            return false;
        }
        int order = actual.isNumber() && wanted.isNumber()
                ? Double.compare(actual.asDouble(), wanted.asDouble())
                : actual.asText().compareTo(wanted.asText());
        switch (operator) {
            case "eq":
                return order == 0;
            case "ne":
                return order != 0;
            case "lt":
                return order < 0;
            case "le":
                return order <= 0;
            case "gt":
                return order > 0;
            case "ge":
                return order >= 0;
            default:
                return false;
        }
    }
}
