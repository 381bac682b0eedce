/* Stand-in for the Toutiao (Bytedance) ad request. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final boolean supportDeepLink;
    final int width;
    final int height;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.supportDeepLink = builder.supportDeepLink;
        this.width = builder.width;
        this.height = builder.height;
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int width;
        private int height;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
