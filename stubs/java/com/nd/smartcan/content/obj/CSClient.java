package com.nd.smartcan.content.obj;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.content.base.authorize.IGetToken;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.listener.IUploadProcessListener;
import com.nd.smartcan.core.restful.ClientResource;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.UUID;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Stand-in for the content service client: uploads a local file with a token from the app's
 * server and gives download addresses by dentry id. The service's address is the
 * "content_service_host" property of the service bean com.nd.sdp.library.cscom.
 */
public final class CSClient {
    public static final String CONFIG_ID = "com.nd.sdp.library.cscom";

    private CSClient() {
    }

    private static String host() {
        return AppFactory.instance().getConfigManager().getServiceBean(CONFIG_ID).getProperty("content_service_host", "");
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    public static String getDownloadUrlByDentryId(String service, String dentryId, int size, String session,
                                                  String ext, String params) throws UnsupportedEncodingException {
        return host() + "/download?serviceName=" + encode(service) + "&dentryId=" + encode(dentryId)
                + (size > 0 ? "&size=" + size : "");
    }

    /** Uploads in the background; the listener hears success with the new dentry, or the failure. */
    public static String upload(final String service, final String localPath, final String remotePath, String session,
                                int scope, final IUploadProcessListener listener, final IGetToken getToken, Object extra) {
        final String taskId = UUID.randomUUID().toString();
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    byte[] bytes = Files.readAllBytes(new File(localPath).toPath());
                    String token = getToken.getToken(IGetToken.TokenType.UPLOAD_NORMAL, remotePath, null, null).getToken();
                    ClientResource resource = new ClientResource(host() + "/upload?serviceName=" + encode(service)
                            + "&path=" + encode(remotePath) + "&token=" + encode(token));
                    resource.setBody(bytes, "application/octet-stream");
                    JsonNode dentry = resource.parse(resource.request("POST"), ClientResource.MAPPER.constructType(JsonNode.class));
                    listener.onNotifyProgress(taskId, bytes.length, bytes.length, 0);
                    listener.onNotifySuccess(taskId, new Dentry(UUID.fromString(dentry.path("dentry_id").asText())));
                } catch (Exception e) {
                    listener.onNotifyFail(taskId, e);
                } finally {
                    worker.unsubscribe(); // gives the io thread back
                }
            }
        });
        return taskId;
    }
}
