package com.bytedance.sdk.openadsdk;

/** Stand-in for the headline ad SDK's dislike dialog: only its callback type is used here. */
public class TTAdDislike {
    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
