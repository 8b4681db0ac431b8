package com.valmefen.mcbt.baidu.push;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The push service's bind result, read from the receiver's "content" extra:
 * {"requestId", "bindParams": {"appId", "userId", "channelId"}}. Only the ids the app keeps are read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BindResponse {

    private BindParams bindParams;

    public BindParams getBindParams() {
        return bindParams;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BindParams {

        private String userId;
        private String channelId;

        public String getUserId() {
            return userId;
        }

        public String getChannelId() {
            return channelId;
        }
    }
}
