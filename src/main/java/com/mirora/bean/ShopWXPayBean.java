/*
 * Shop-order WeChat Pay parameters. The class inherits every signing field of
 * WeiXinZhiFuBean.DataEntity, including the package mapping, and adds an order id.
 */
package com.mirora.bean;

/**
 * 商铺订单的微信支付参数
 */
public class ShopWXPayBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity extends WeiXinZhiFuBean.DataEntity {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
