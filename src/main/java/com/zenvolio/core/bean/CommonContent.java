package com.zenvolio.core.bean;

/**
 * One part of a rich content list: type 1 title, 2 text, 3 picture, 4 phone, 5 link. content.con
 * holds the text, the picture path or the link's action JSON; content.ext.name is a link's label.
 */
public class CommonContent {

    private int type;
    private Content content;

    public int getType() {
        return type;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {

        private String con;
        private Ext ext;

        public String getCon() {
            return con;
        }

        public Ext getExt() {
            return ext;
        }
    }

    public static class Ext {

        private String name;

        public String getName() {
            return name;
        }
    }
}
