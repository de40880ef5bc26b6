package com.nd.hy.android.error.log.model;

/** Stand-in for the error-log SDK's error part of a report. */
public class ErrorMessage {
    private int code;
    private String message;
    private String cause;

    public static Builder builder() {
        return new Builder();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getCause() {
        return cause;
    }

    public static class Builder {
        private final ErrorMessage built = new ErrorMessage();

        public Builder code(int code) {
            built.code = code;
            return this;
        }

        public Builder message(String message) {
            built.message = message;
            return this;
        }

        public Builder cause(String cause) {
            built.cause = cause;
            return this;
        }

        public ErrorMessage build() {
            return built;
        }
    }
}
