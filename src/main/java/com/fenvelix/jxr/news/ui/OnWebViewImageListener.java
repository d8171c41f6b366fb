/*
 * Callback for a tapped image in a web view, given the image URL.
 */
package com.fenvelix.jxr.news.ui;

/**
 * Description: webview 图片点击的回调接口
 */
public interface OnWebViewImageListener {

    public void onImageClick(String imageUrl);
}
