/*
 * Callback that receives an unread-message count as a single int.
 */
package com.mirora.myinterface;

/**
 * 未读消息数的回调
 */
public interface GetCount {
    void getCount(int count);
}
