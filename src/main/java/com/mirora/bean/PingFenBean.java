/*
 * Holds a status string alongside a DataEntity of six String fields, which are filled only through
 * setters and read back through getters with no checks or conversion. Every field starts as null
 * until its setter runs, so a reader must handle null data and null fields.
 */
package com.mirora.bean;

/**
 * 评分bean
 */
public class PingFenBean {

    private String status;
    private DataEntity data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * All six values are kept as Strings, so a caller doing arithmetic must parse them itself and
     * deal with null or non-numeric text. Being static, it can be built without an outer instance
     * and attached with setData.
     */
    public static class DataEntity {

        private String sumcount;
        private String serviceAtt;
        private String roomHea;
        private String shower;
        private String sleep;
        private String serviceEff;

        public void setSumcount(String sumcount) {
            this.sumcount = sumcount;
        }

        public void setServiceAtt(String serviceAtt) {
            this.serviceAtt = serviceAtt;
        }

        public void setRoomHea(String roomHea) {
            this.roomHea = roomHea;
        }

        public void setShower(String shower) {
            this.shower = shower;
        }

        public void setSleep(String sleep) {
            this.sleep = sleep;
        }

        public void setServiceEff(String serviceEff) {
            this.serviceEff = serviceEff;
        }

        public String getSumcount() {
            return sumcount;
        }

        public String getServiceAtt() {
            return serviceAtt;
        }

        public String getRoomHea() {
            return roomHea;
        }

        public String getShower() {
            return shower;
        }

        public String getSleep() {
            return sleep;
        }

        public String getServiceEff() {
            return serviceEff;
        }
    }
}
