package com.mirora.myinterface;

/**
 * 登录状态检查的回调
 */
public interface IsLogin {
    // 已登录
    void isLogin();

    // 需要登录
    void needLogin();
}
