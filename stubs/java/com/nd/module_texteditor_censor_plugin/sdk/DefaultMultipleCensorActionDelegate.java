package com.nd.module_texteditor_censor_plugin.sdk;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.module_texteditor.framework.censor.action.multi.MultipleCensorActionDelegate;
import com.nd.module_texteditor.framework.censor.result.CensorResult;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ClientResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the censor plugin's delegate: checks a text with the sensitive-word service, whose
 * address is the "censor_server_host" property of the service bean of
 * com.nd.sdp.sensitivewordfilter.sensitivewordfilter. A word to block wins over a word to replace.
 */
public class DefaultMultipleCensorActionDelegate implements MultipleCensorActionDelegate {
    public static final String CONFIG_ID = "com.nd.sdp.sensitivewordfilter.sensitivewordfilter";

    @Override
    public boolean isAutoShowErrorToast() {
        return false;
    }

    @Override
    public String getErrorToastMessage() {
        return "";
    }

    @Override
    public String getHighlightTag() {
        return "";
    }

    @Override
    public String getScopeCode() {
        return "";
    }

    @Override
    public int getReplaceStrategy() {
        return 0;
    }

    @Override
    public CensorResult censor(String text) throws Exception {
        String host = AppFactory.instance().getConfigManager().getServiceBean(CONFIG_ID).getProperty("censor_server_host", "");
        ClientResource resource = new ClientResource(host + "/check");
        resource.addField(ClientResource.MAPPER.createObjectNode().put("text", text).put("scope", getScopeCode()).toString());
        JsonNode answer = resource.post(JsonNode.class);
        List<String> words = new ArrayList<>();
        String mode = null;
        for (JsonNode hit : answer.path("hits")) {
            words.add(hit.path("word").asText());
            if (!"BLOCK".equals(mode)) {
                mode = hit.path("mode").asText();
            }
        }
        return new CensorResult(!words.isEmpty(), mode, words);
    }
}
