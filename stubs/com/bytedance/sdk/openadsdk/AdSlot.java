// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), plain: it serves no ads.
// Written from this app's callers.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public static class Builder {
        /**
         * Setters keep nothing, unlike Pangle's builder, which stores them.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
