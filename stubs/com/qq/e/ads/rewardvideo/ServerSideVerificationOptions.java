package com.qq.e.ads.rewardvideo;

/** Stand-in for the GDT ad SDK's reward verification options: the custom data. */
public class ServerSideVerificationOptions {
    public final String customData;

    private ServerSideVerificationOptions(Builder builder) {
        customData = builder.customData;
    }

    public static class Builder {
        private String customData;

        /**
         * This stub drops the user id, which the SDK's builder keeps.
         */
        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}
