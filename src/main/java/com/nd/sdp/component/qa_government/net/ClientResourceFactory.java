/*
 * Builds REST requests against the FAQ server host. The constructor sets up a shared Gson with
 * custom date and number output, which the private build and parseObj helpers use. The static
 * methods do not use that Gson: they assemble JsonObject bodies by hand, post new answers or
 * questions to the issues resource, and fetch a page of tags. Request failures reach the caller as
 * ResourceException.
 */
package com.nd.sdp.component.qa_government.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.sdp.component.qa_government.bean.TagsResponse;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.lang.reflect.Type;
import java.util.Date;

public class ClientResourceFactory {

    /**
     * Static yet assigned in the constructor, so each new instance replaces it, and it is null
     * until one instance has been created.
     */
    private static Gson mGson;

    public ClientResourceFactory() {
        mGson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                    /**
                     * 将日期对象转换成时间戳
                     *
                     * @param src       the object that needs to be converted to Json.
                     * @param typeOfSrc the actual type (fully genericized version) of the source object.
                     * @return a JsonElement corresponding to the specified object.
                     */
                    @Override
                    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                        // Writes dates as epoch milliseconds, so this serializer rather than the
                        // date pattern shapes output; the pattern still applies when reading.
                        return new JsonPrimitive(src.getTime());
                    }
                })
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                    @Override
                    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                        // Writes whole values without a fraction: 3.0 equals its long value 3 and
                        // becomes 3, while 3.5 does not and stays 3.5.
                        if (src == src.longValue())
                            return new JsonPrimitive(src.longValue());
                        else
                            return new JsonPrimitive(src);
                    }
                })
                .create();
    }

    private ClientResource build(String url) {
        return new ClientResource(IFAQ.instance.getServerHost() + "/" + url);
    }

    private ClientResource build(String url, Object object) {
        // Serializes the object with mGson, so only fields marked @Expose reach the request body.
        return build(url).addField(mGson.toJson(object));
    }

    private <T> T parseObj(String json, Class<T> classOfT) {
        // Returns null for null or empty JSON instead of parsing it.
        return TextUtils.isEmpty(json) ? null : mGson.fromJson(json, classOfT);
    }

    public static IssuesResponse addAnswer(String parentId, String content, String contentDesc, boolean isAnonymous) throws ResourceException {
        // Posts an answer as a new issue linked to its question through parent_id; answers are
        // always open and non-standard, and the reply is parsed into IssuesResponse.
        ClientResource resource = new ClientResource(IFAQ.instance.getServerHost() + "/issues");

        JsonObject param = new JsonObject();
        param.addProperty("content", content);
        param.addProperty("content_desc", contentDesc);
        param.addProperty("is_anonymous", isAnonymous);
        param.addProperty("is_standard", false);
        param.addProperty("is_open", true);
        param.addProperty("business_id", IFAQ.instance.getBusinessID());
        param.addProperty("parent_id", parentId);

        resource.addField(param.toString());

        return resource.post(IssuesResponse.class);
    }

    public static TagsResponse getTags(int pageNo) throws ResourceException {
        ClientResource resource = new ClientResource(IFAQ.instance.getServerHost() +
                FaqRequestConst.TAGS);
        // The names pageNo, pageSize and businessId match the placeholders in
        // FaqRequestConst.TAGS; each call asks for up to TAGS_PAGE_SIZE (100) tags.
        resource.bindArgument("pageNo", pageNo);
        resource.bindArgument("pageSize", FaqRequestConst.TAGS_PAGE_SIZE);
        resource.bindArgument("businessId", IFAQ.instance.getBusinessID());

        return resource.get(TagsResponse.class);
    }

    public static void publishQuestion(String title, String content, JsonArray tagIds, JsonArray attachments,
            boolean isAnonymous, boolean isOpen) throws ResourceException {
        // Puts tagIds and attachments into the body as given, sends the question with is_audit
        // false, and does not parse the reply.
        ClientResource resource = new ClientResource(IFAQ.instance.getServerHost() + FaqRequestConst.ISSUES);

        JsonObject param = new JsonObject();
        param.addProperty("title", title);
        param.addProperty("content", content);
        param.add("tag_ids", tagIds);
        param.add("attachments", attachments);
        param.addProperty("is_anonymous", isAnonymous);
        param.addProperty("is_standard", false);
        param.addProperty("is_open", isOpen);
        param.addProperty("is_audit", false);
        param.addProperty("business_id", IFAQ.instance.getBusinessID());

        resource.addField(param.toString());

        resource.post();
    }

}
