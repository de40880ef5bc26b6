/*
 * Builds a token request body step by step: each Builder setter writes one field of a single body
 * and returns the builder for chaining, and build hands that body back.
 */
package com.nd.sdp.component.qa_government.net.token;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of POST /upload_token and /download_token.
 */
public class RequestTokenBody {

    @JsonProperty("token_type")
    public String tokenType;

    @JsonProperty("path")
    public String path;

    @JsonProperty("dentry_id")
    public String dentryId;

    @JsonProperty("params")
    public String params;

    @JsonProperty("scope")
    public String scope;

    public static class Builder {
        /**
         * build returns this instance itself, not a copy, so setters called after build still
         * change the returned body, and a second build returns the same object.
         */
        private final RequestTokenBody mBody = new RequestTokenBody();

        public Builder tokenType(String tokenType) {
            mBody.tokenType = tokenType;
            return this;
        }

        public Builder path(String path) {
            mBody.path = path;
            return this;
        }

        public Builder dentryId(String dentryId) {
            mBody.dentryId = dentryId;
            return this;
        }

        public Builder params(String params) {
            mBody.params = params;
            return this;
        }

        public Builder scope(String scope) {
            mBody.scope = scope;
            return this;
        }

        public RequestTokenBody build() {
            return mBody;
        }
    }
}
