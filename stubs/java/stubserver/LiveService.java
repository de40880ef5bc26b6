/*
 * Answers live endpoints from in-memory state. Broadcast subpaths are routed to broadcast with the
 * bid and the rest of the path. Seats map a user id to a hid that stays the same on repeat
 * requests. Push starts a frame and byte counter per bid that stream posts add to, until push/stop
 * ends the broadcast.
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
 * Stand-in for the live service: the broadcasts, products, org config, follows, regions and
 * replays it is given; viewers take seats (refused past a broadcast's watch limit, after its end,
 * or to users it does not admit), and a broadcast's member count is its seats.
 */
public class LiveService extends JsonHandler {
    private final Map<Integer, ObjectNode> broadcasts = new LinkedHashMap<>();
    private final Map<Integer, Map<String, String>> seats = new LinkedHashMap<>();
    private final ArrayNode products = MAPPER.createArrayNode();
    private ObjectNode orgConfig = MAPPER.createObjectNode();
    private final Map<Long, ObjectNode> follows = new LinkedHashMap<>();
    private final Map<String, String> regions = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> replays = new LinkedHashMap<>();
    private final Map<Integer, ArrayNode> segments = new LinkedHashMap<>();
    private final Map<Integer, ArrayNode> replayMessages = new LinkedHashMap<>();
    private final Map<Integer, long[]> streams = new LinkedHashMap<>();

    /** A broadcast: bid, name, status (0 coming, 1 live, 2 ended), owner_id, play_urls {pid: url}, watch_type, watch_limit, gid, viewer_ids... */
    public synchronized void putBroadcast(ObjectNode broadcast) {
        broadcasts.put(broadcast.path("bid").asInt(), broadcast);
    }

    public synchronized void putProduct(int pid, String name) {
        products.addObject().put("pid", pid).put("name", name);
    }

    public synchronized void setOrgConfig(ObjectNode config) {
        orgConfig = config;
    }

    public synchronized void putFollow(long uid, ObjectNode follow) {
        follows.put(uid, follow.put("user_id", uid));
    }

    public synchronized void putRegion(String code, String label) {
        regions.put(code, label);
    }

    public synchronized void putReplay(ObjectNode replay) {
        replays.put(replay.path("replay_id").asInt(), replay);
    }

    public synchronized void putSegment(int replayId, ObjectNode segment) {
        listOf(segments, replayId).add(segment.put("replay_id", replayId));
    }

    public synchronized void putReplayMessage(int replayId, ObjectNode message) {
        listOf(replayMessages, replayId).add(message);
    }

    /** What a broadcast's push has sent so far: {frames, bytes}; null before any push. */
    public synchronized long[] getStream(int bid) {
        return streams.get(bid);
    }

    private static ArrayNode listOf(Map<Integer, ArrayNode> lists, int id) {
        if (!lists.containsKey(id)) {
            lists.put(id, MAPPER.createArrayNode());
        }
        return lists.get(id);
    }

    private static ObjectNode items(Iterable<? extends JsonNode> list) {
        ObjectNode result = MAPPER.createObjectNode();
        ArrayNode items = result.putArray("items");
        for (JsonNode item : list) {
            items.add(item);
        }
        return result;
    }

    @Override
    Object answer(Request request) throws Failure, IOException {
        String[] path = request.path.split("/");
        if (request.is("GET", "products")) {
            return items(products);
        }
        if (request.is("GET", "org_config")) {
            return orgConfig;
        }
        if (request.is("POST", "follows/actions/batch_query")) {
            List<JsonNode> found = new ArrayList<>();
            for (JsonNode uid : request.json().path("user_id")) {
                if (follows.containsKey(uid.asLong())) {
                    found.add(follows.get(uid.asLong()));
                }
            }
            return items(found);
        }
        if (request.is("POST", "regions/actions/batch_query")) {
            List<JsonNode> found = new ArrayList<>();
            for (JsonNode code : request.json().path("codes")) {
                if (regions.containsKey(code.asText())) {
                    found.add(MAPPER.createObjectNode().put("code", code.asText()).put("label", regions.get(code.asText())));
                }
            }
            return items(found);
        }
        if (path.length >= 2 && "broadcasts".equals(path[0])) {
            StringBuilder sub = new StringBuilder();
            for (int i = 2; i < path.length; i++) {
                sub.append(i > 2 ? "/" : "").append(path[i]);
            }
            return broadcast(request, Integer.parseInt(path[1]), sub.toString());
        }
        if (path.length == 2 && "streams".equals(path[0]) && "POST".equals(request.method)) {
            long[] stream = streams.get(Integer.parseInt(path[1]));
            // Posting to a stream before push, or after push/stop has removed it, gives 409.
            if (stream == null) {
                throw new Failure(409, "IMP/NOT_PUSHING", "the broadcast is not pushing");
            }
            stream[0]++;
            stream[1] += request.body.length;
            return MAPPER.createObjectNode().put("frames", stream[0]);
        }
        if (path.length >= 2 && "replays".equals(path[0])) {
            int rid = Integer.parseInt(path[1]);
            if (!replays.containsKey(rid)) {
                throw new Failure(404, "IMP/REPLAY_NOT_FOUND", "no replay " + rid);
            }
            if (path.length == 2) {
                return replays.get(rid);
            }
            if ("segments".equals(path[2])) {
                return items(listOf(segments, rid));
            }
            if ("messages".equals(path[2])) {
                ArrayNode all = listOf(replayMessages, rid);
                // Messages are paged by offset and limit, which default to 0 and 20; count is the
                // total, not the page size.
                int offset = Integer.parseInt(request.query.getOrDefault("offset", "0"));
                int limit = Integer.parseInt(request.query.getOrDefault("limit", "20"));
                List<JsonNode> page = new ArrayList<>();
                for (int i = offset; i < all.size() && i < offset + limit; i++) {
                    page.add(all.get(i));
                }
                return items(page).put("count", all.size());
            }
        }
        throw new Failure(404, "STUB/NOT_FOUND", request.method + " " + request.path);
    }

    private JsonNode broadcast(Request request, int bid, String sub) throws Failure, IOException {
        ObjectNode broadcast = broadcasts.get(bid);
        if (broadcast == null) {
            throw new Failure(404, "IMP/HAS_NO_BORADCAST", "no broadcast " + bid);
        }
        if (!seats.containsKey(bid)) {
            seats.put(bid, new LinkedHashMap<String, String>());
        }
        Map<String, String> taken = seats.get(bid);
        if (sub.isEmpty() && "GET".equals(request.method)) {
            ObjectNode answer = broadcast.deepCopy();
            String watchType = request.query.get("watch_type");
            if (watchType != null) {
                boolean offered = false;
                for (JsonNode pid : broadcast.path("watch_type")) {
                    offered |= pid.asText().equals(watchType);
                }
                if (!offered) {
                    throw new Failure(400, "IMP/WATCH_TYPE_INVALID", "no watch type " + watchType);
                }
                answer.put("current_watch_type", Integer.parseInt(watchType));
            }
            return answer;
        }
        if ("seats".equals(sub) && "POST".equals(request.method)) {
            String uid = request.json().path("user_id").asText();
            if (broadcast.path("status").asInt() == 2) {
                throw new Failure(409, "IMP/HAS_END", "the broadcast has ended");
            }
            // With no viewer_ids, every user is admitted; otherwise only the listed ids are.
            boolean admitted = !broadcast.has("viewer_ids");
            for (JsonNode viewer : broadcast.path("viewer_ids")) {
                admitted |= viewer.asText().equals(uid);
            }
            if (!admitted) {
                throw new Failure(403, "IMP/HAS_NO_ROLE", "the user may not watch");
            }
            int limit = broadcast.path("watch_limit").asInt(-1);
            // A user who already holds a seat keeps it even at the limit, and a watch_limit of 0
            // or a missing one means no limit. With a limit of 2 and two seats taken, a third user
            // is refused.
            if (!taken.containsKey(uid) && limit > 0 && taken.size() >= limit) {
                throw new Failure(403, "IMP/WATCH_LIMIT", "the broadcast is full");
            }
            if (!taken.containsKey(uid)) {
                taken.put(uid, UUID.randomUUID().toString());
            }
            return MAPPER.createObjectNode().put("hid", taken.get(uid));
        }
        if ("push".equals(sub) && "POST".equals(request.method)) {
            if (broadcast.path("status").asInt() == 2) {
                throw new Failure(409, "IMP/HAS_END", "the broadcast has ended");
            }
            if (!String.valueOf(broadcast.path("owner_id").asText()).equals(request.json().path("user_id").asText())) {
                throw new Failure(403, "IMP/NOT_ANCHOR", "only the anchor may push");
            }
            broadcast.put("status", 1);
            streams.put(bid, new long[2]);
            return MAPPER.createObjectNode().put("push_path", "/streams/" + bid).put("gid", broadcast.path("gid").asInt())
                    .put("debug_remain", broadcast.path("debug_remain").asLong()).put("live_remain", broadcast.path("live_remain").asLong());
        }
        if ("push/stop".equals(sub) && "POST".equals(request.method)) {
            streams.remove(bid);
            broadcast.put("status", 2);
            return MAPPER.createObjectNode().put("status", 2);
        }
        if ("members/count".equals(sub)) {
            return MAPPER.createObjectNode().put("count", taken.size());
        }
        if ("recommends".equals(sub)) {
            List<JsonNode> live = new ArrayList<>();
            for (ObjectNode other : broadcasts.values()) {
                if (other.path("bid").asInt() != bid && other.path("status").asInt() == 1) {
                    live.add(other);
                }
            }
            return items(live);
        }
        throw new Failure(404, "STUB/NOT_FOUND", request.method + " " + request.path);
    }
}
