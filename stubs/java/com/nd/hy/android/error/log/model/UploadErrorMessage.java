package com.nd.hy.android.error.log.model;

/** Stand-in for the error-log SDK's report: the error, the resource and the request. */
public class UploadErrorMessage {
    private ErrorMessage errorMessage;
    private ResourceMessage resourceMessage;
    private RequestMessage requestMessage;

    public static Builder builder() {
        return new Builder();
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    public ResourceMessage getResourceMessage() {
        return resourceMessage;
    }

    public RequestMessage getRequestMessage() {
        return requestMessage;
    }

    public static class Builder {
        private final UploadErrorMessage built = new UploadErrorMessage();

        public Builder errorMessage(ErrorMessage errorMessage) {
            built.errorMessage = errorMessage;
            return this;
        }

        public Builder resourceMessage(ResourceMessage resourceMessage) {
            built.resourceMessage = resourceMessage;
            return this;
        }

        public Builder requestMessage(RequestMessage requestMessage) {
            built.requestMessage = requestMessage;
            return this;
        }

        public UploadErrorMessage build() {
            return built;
        }
    }
}
