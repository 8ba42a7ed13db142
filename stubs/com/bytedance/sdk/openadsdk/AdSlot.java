/*
 * AdSlot.Builder here keeps only code id and express size; the other setters drop arguments the
 * SDK's builder stores.
 */
package com.bytedance.sdk.openadsdk;

/** Stand-in for the headline ad SDK's ad request: holds the code id and express size that a load reads. */
public class AdSlot {
    public String codeId;
    public float expressWidth;
    public float expressHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
