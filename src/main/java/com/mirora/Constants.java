/*
 * Integer codes one through five naming the local notification operations, each value distinct so
 * a handler can switch on it.
 */
package com.mirora;

/**
 *常量值-本地推送定义
 */
public class Constants {
    public static final int  UPDATE_LOCAL_NOTIFICATION = 1; //更新本地推送
    public static final int  CREATE_LOCAL_NOTIFICATION = 2; //创建本地推送
    public static final int  ADD_LOCAL_NOTIFICATION = 3; //增加本地推送
    public static final int  CLEAR_LOCAL_NOTIFICATION = 4;   //清除本地推送
    public static final int  DELETE_LOCAL_NOTIFICATION = 5;   //删除本地推送
}
