package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the sensitive-word service: the words it is given, each with its mode (BLOCK or
 * REPLACE). POST /check {"text"} answers {"hits":[{"word","mode","start"}]}.
 */
public class Censor extends JsonHandler {
    public static final String BLOCK = "BLOCK";
    public static final String REPLACE = "REPLACE";

    private final Map<String, String> words = new LinkedHashMap<>();

    public synchronized void addWord(String word, String mode) {
        words.put(word, mode);
    }

    /** The words of the text that the service holds, in the form the check answers them. */
    synchronized ArrayNode hits(String text) {
        ArrayNode hits = MAPPER.createArrayNode();
        for (Map.Entry<String, String> word : words.entrySet()) {
            for (int at = text.indexOf(word.getKey()); at >= 0; at = text.indexOf(word.getKey(), at + 1)) {
                hits.addObject().put("word", word.getKey()).put("mode", word.getValue()).put("start", at);
            }
        }
        return hits;
    }

    @Override
    Object answer(Request request) throws Failure, IOException {
        if (!request.is("POST", "check")) {
            throw new Failure(404, "STUB/NOT_FOUND", request.method + " " + request.path);
        }
        ObjectNode result = MAPPER.createObjectNode();
        result.set("hits", hits(request.json().path("text").asText()));
        return result;
    }
}
