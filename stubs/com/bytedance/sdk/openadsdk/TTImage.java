package com.bytedance.sdk.openadsdk;

/** Stand-in for the headline ad SDK's ad image: just its URL. */
public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
