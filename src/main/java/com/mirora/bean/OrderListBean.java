/*
 * Holds one list response as a status string, an int error code and a list of DataEntity records,
 * each with customer, hotel, room, rate, payment, coupon and timing fields. The classes only store
 * what setters receive and return it unchanged. No total is derived from rate and quantity, and no
 * field is validated. Unlike the beans in the other files here, neither class implements
 * Serializable, so writing an instance with Java serialization throws NotSerializableException.
 */
package com.mirora.bean;

import java.util.List;

public class OrderListBean {

    private String status;
    /**
     * error_code is an int, so it reads 0 when never set, and 0 therefore cannot be told apart
     * from an absent code.
     */
    private int error_code;

    /**
     * Null until setData runs; getData returns the same list, not a copy.
     */
    private List<DataEntity> data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public int getError_code() {
        return error_code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested record for one entry; it holds no reference to the wrapper.
     */
    public static class DataEntity {
        /**
         * Fields typed Object (accnt, address, contact, tel, tradeNo and others) accept any value,
         * so readers must check the runtime type before casting; casting a value of another type
         * to String throws ClassCastException.
         */
        private Object accnt;
        private Object accntid;
        /**
         * actualRate, cash, giftCredit, priceTotal and standardRate are doubles, which store
         * binary fractions; 0.1 is not exact, so sums or equality checks on these amounts can be
         * off in the last digits.
         */
        private double actualRate;
        private Object address;
        private int billType;
        private Object bookWebSite;
        private String cardId;
        private double cash;
        private String channel;
        private Object contact;
        private Object couponId;
        /**
         * couponnum, credit, num, paysta, billType, status and userId are ints that default to 0
         * when not set.
         */
        private int couponnum;
        private String createTime;
        private int credit;
        private String cusname;
        private String cusno;
        private String customerId;
        /**
         * dtB and dtE are Object here but String in OrderSingleBean's entry, so code moving values
         * between the two beans has to convert them.
         */
        private Object dtB;
        private Object dtE;
        private Object eml;
        private Object fax;
        private double giftCredit;
        /**
         * hotelId is a String in this entry, while JiuDianQueryList.DataEntity holds hotelId as an
         * int.
         */
        private String hotelId;
        private String hotelName;
        private String hotelPhone;
        private Object ip;
        private Object listRoomRate;
        /**
         * Coordinates are text named mapX and mapY, whereas OrderSingleBean's entry uses lat and
         * lon; both need parsing before numeric use.
         */
        private String mapX;
        private String mapY;
        private String mt;
        /**
         * num and priceTotal are independent fields; the bean does not tie them together, so
         * changing one leaves the other as it was.
         */
        private int num;
        private int orderId;
        private int paysta;
        private double priceTotal;
        private Object remark;
        private String resType;
        private Object resno;
        private Object returnval;
        private String roomRateId;
        private String roomType;
        private String roomTypeName;
        private Object sex;
        private double standardRate;
        private int status;
        private Object tel;
        private String timeRang;
        private Object tradeNo;
        private String updateTime;
        /**
         * userId is an int while customerId is a String; the class enforces no link between them.
         */
        private int userId;
        private String vipCode;
        private String vipno;
        private Object zjNo;
        /**
         * zjNo and zjType are both Object with no relation enforced; setting one neither requires
         * nor changes the other.
         */
        private Object zjType;
        //订单类型
        private int orderType;

        /**
         * This pair and the accessors for isArrive, orderType and isJudge sit among field
         * declarations; Java lets methods use instance fields declared later in the class, so
         * moving declarations around changes nothing.
         */
        public void setTimeRang(String timeRang) {
            this.timeRang = timeRang;
        }

        public String getTimeRang() {

            return timeRang;
        }

        /**
         * Declared after methods that use it, which Java allows; it still starts at 0 like the
         * other int fields.
         */
        private int isArrive;

        public void setIsArrive(int isArrive) {
            this.isArrive = isArrive;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public int getIsArrive() {

            return isArrive;
        }

        public int getOrderType() {
            return orderType;
        }

        /**
         * An int rather than a boolean, so setIsJudge keeps any int value it receives.
         */
        private int isJudge;

        public int getIsJudge() {
            return isJudge;
        }

        public void setIsJudge(int isJudge) {
            this.isJudge = isJudge;
        }

        /**
         * Setters overwrite without checks, accepting null for reference fields and any int or
         * double value, negatives included.
         */
        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setCusno(String cusno) {
            this.cusno = cusno;
        }

        public void setCusname(String cusname) {
            this.cusname = cusname;
        }

        public void setVipno(String vipno) {
            this.vipno = vipno;
        }

        public void setVipCode(String vipCode) {
            this.vipCode = vipCode;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setDtB(Object dtB) {
            this.dtB = dtB;
        }

        public void setDtE(Object dtE) {
            this.dtE = dtE;
        }

        public void setHotelId(String hotelId) {
            this.hotelId = hotelId;
        }

        public void setHotelName(String hotelName) {
            this.hotelName = hotelName;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public void setRoomTypeName(String roomTypeName) {
            this.roomTypeName = roomTypeName;
        }

        public void setRoomRateId(String roomRateId) {
            this.roomRateId = roomRateId;
        }

        public void setListRoomRate(Object listRoomRate) {
            this.listRoomRate = listRoomRate;
        }

        public void setStandardRate(double standardRate) {
            this.standardRate = standardRate;
        }

        public void setActualRate(double actualRate) {
            this.actualRate = actualRate;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPriceTotal(double priceTotal) {
            this.priceTotal = priceTotal;
        }

        public void setZjType(Object zjType) {
            this.zjType = zjType;
        }

        public void setZjNo(Object zjNo) {
            this.zjNo = zjNo;
        }

        public void setContact(Object contact) {
            this.contact = contact;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public void setMt(String mt) {
            this.mt = mt;
        }

        public void setTel(Object tel) {
            this.tel = tel;
        }

        public void setEml(Object eml) {
            this.eml = eml;
        }

        public void setFax(Object fax) {
            this.fax = fax;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setPaysta(int paysta) {
            this.paysta = paysta;
        }

        public void setBillType(int billType) {
            this.billType = billType;
        }

        public void setIp(Object ip) {
            this.ip = ip;
        }

        public void setBookWebSite(Object bookWebSite) {
            this.bookWebSite = bookWebSite;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setResType(String resType) {
            this.resType = resType;
        }

        public void setCouponId(Object couponId) {
            this.couponId = couponId;
        }

        public void setCouponnum(int couponnum) {
            this.couponnum = couponnum;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }

        public void setCash(double cash) {
            this.cash = cash;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setReturnval(Object returnval) {
            this.returnval = returnval;
        }

        public void setAccnt(Object accnt) {
            this.accnt = accnt;
        }

        public void setAccntid(Object accntid) {
            this.accntid = accntid;
        }

        public void setResno(Object resno) {
            this.resno = resno;
        }

        public void setTradeNo(Object tradeNo) {
            this.tradeNo = tradeNo;
        }

        public void setAddress(Object address) {
            this.address = address;
        }

        public void setHotelPhone(String hotelPhone) {
            this.hotelPhone = hotelPhone;
        }

        public void setMapX(String mapX) {
            this.mapX = mapX;
        }

        public void setMapY(String mapY) {
            this.mapY = mapY;
        }

        public void setGiftCredit(double giftCredit) {
            this.giftCredit = giftCredit;
        }

        /**
         * Getters return field values directly; for Object-typed fields the caller receives the
         * very object that was set.
         */
        public int getOrderId() {
            return orderId;
        }

        public int getUserId() {
            return userId;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getCusno() {
            return cusno;
        }

        public String getCusname() {
            return cusname;
        }

        public String getVipno() {
            return vipno;
        }

        public String getVipCode() {
            return vipCode;
        }

        public String getCardId() {
            return cardId;
        }

        public Object getDtB() {
            return dtB;
        }

        public Object getDtE() {
            return dtE;
        }

        public String getHotelId() {
            return hotelId;
        }

        public String getHotelName() {
            return hotelName;
        }

        public String getRoomType() {
            return roomType;
        }

        public String getRoomTypeName() {
            return roomTypeName;
        }

        public String getRoomRateId() {
            return roomRateId;
        }

        /**
         * Returns the stored Object as is; nothing here guarantees it is a list, so callers must
         * check its type before iterating.
         */
        public Object getListRoomRate() {
            return listRoomRate;
        }

        public double getStandardRate() {
            return standardRate;
        }

        public double getActualRate() {
            return actualRate;
        }

        public int getNum() {
            return num;
        }

        public double getPriceTotal() {
            return priceTotal;
        }

        public Object getZjType() {
            return zjType;
        }

        public Object getZjNo() {
            return zjNo;
        }

        public Object getContact() {
            return contact;
        }

        public Object getSex() {
            return sex;
        }

        public String getMt() {
            return mt;
        }

        public Object getTel() {
            return tel;
        }

        public Object getEml() {
            return eml;
        }

        public Object getFax() {
            return fax;
        }

        public Object getRemark() {
            return remark;
        }

        public int getPaysta() {
            return paysta;
        }

        public int getBillType() {
            return billType;
        }

        public Object getIp() {
            return ip;
        }

        public Object getBookWebSite() {
            return bookWebSite;
        }

        public String getChannel() {
            return channel;
        }

        public String getResType() {
            return resType;
        }

        public Object getCouponId() {
            return couponId;
        }

        public int getCouponnum() {
            return couponnum;
        }

        public int getCredit() {
            return credit;
        }

        public double getCash() {
            return cash;
        }

        /**
         * The entry's status is an int, while the wrapper's status is a String; the two are read
         * through different getters.
         */
        public int getStatus() {
            return status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        /**
         * Returns whatever object was set, or null when setReturnval was never called.
         */
        public Object getReturnval() {
            return returnval;
        }

        public Object getAccnt() {
            return accnt;
        }

        public Object getAccntid() {
            return accntid;
        }

        public Object getResno() {
            return resno;
        }

        public Object getTradeNo() {
            return tradeNo;
        }

        public Object getAddress() {
            return address;
        }

        public String getHotelPhone() {
            return hotelPhone;
        }

        public String getMapX() {
            return mapX;
        }

        public String getMapY() {
            return mapY;
        }

        public double getGiftCredit() {
            return giftCredit;
        }
    }
}
