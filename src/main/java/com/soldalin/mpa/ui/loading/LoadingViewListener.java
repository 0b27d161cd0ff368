package com.soldalin.mpa.ui.loading;

import com.soldalin.mpa.params.exception.ApiException;

/**
 * 设置Loading
 */
public interface LoadingViewListener {

    /**
     * 要显示加载页面
     */
    void showLoadingPage();

    /**
     * 要显示内容
     */
    void showLoadingContent();

    /**
     * 要显示空页面
     */
    void showLoadingEmpty();

    /**
     * 要显示重试页面
     */
    void showLoadingRetry(ApiException throwable);
}
