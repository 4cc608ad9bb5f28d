package com.netease.unisdk.gmbridge5.imgupload;

public interface IUploadFinishListener {
    /**
     * @param result the server's reply, or null when there was no image or the upload failed
     */
    void onFinish(String result, String callback);
}
