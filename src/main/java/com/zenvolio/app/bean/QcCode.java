package com.zenvolio.app.bean;

/**
 * The content of a QR code the app reads back: type 4 is a member card.
 */
public class QcCode {

    private int type;
    private String schemeName;
    private Info data;

    public void setType(int type) {
        this.type = type;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setData(Info data) {
        this.data = data;
    }

    public static class Info {
        private long iid;
        private long rid;
        private long timestamp;

        public void setIid(long iid) {
            this.iid = iid;
        }

        public void setRid(long rid) {
            this.rid = rid;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
