// Stand-in for the Pangle ad SDK's AdSlot (not served by any registry): the ad request, held as values.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private int imageWidth;
    private int imageHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
