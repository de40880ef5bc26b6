/*
 * Collects the paths that the request classes append to the server host, plus the page size for
 * tag queries.
 */
package com.nd.sdp.component.qa_government.net;

public interface FaqRequestConst {
    String SESSION = "/cssession";

    String CS_PATH = "/cs_path";

    String UPLOAD_TOKEN = "/upload_token";

    String DOWNLOAD_TOKEN = "/download_token";

    String ISSUES = "/issues";

    String TAGS = "/tags?businessId=${businessId}&pageNo=${pageNo}&pageSize=${pageSize}";

    int TAGS_PAGE_SIZE = 100;
}
