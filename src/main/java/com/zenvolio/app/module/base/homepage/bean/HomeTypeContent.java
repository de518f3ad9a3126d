/*
 * Carries one home section as the holders read it. percent sets a banner's height. TitleBean and
 * TailBean hold the header and footer text and the action each one opens. content may be null: the
 * event and flow holders then return without rows, and the grid adapter uses an empty list.
 */
package com.zenvolio.app.module.base.homepage.bean;

import com.zenvolio.core.bean.OperateAction;

import java.util.List;

/**
 * One section of the home page: its type picks the row layout, content holds its items.
 */
public class HomeTypeContent {

    private long id;
    private long iid;
    private int type;
    private TitleBean title;
    private TailBean tail;
    private List<HomeItemContent> content;
    private List<HomeItemContent> tailContent;
    /**
     * Banner height as a fraction of screen width. 0 or less keeps the layout's own height; 0.5 on
     * a 1080-pixel-wide screen gives 540 pixels.
     */
    private float percent;
    private boolean slide;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TitleBean getTitle() {
        return title;
    }

    public TailBean getTail() {
        return tail;
    }

    public List<HomeItemContent> getContent() {
        return content;
    }

    public void setContent(List<HomeItemContent> content) {
        this.content = content;
    }

    public List<HomeItemContent> getTailContent() {
        return tailContent;
    }

    public float getPercent() {
        return percent;
    }

    public boolean isSlide() {
        return slide;
    }

    public static class TitleBean {
        private int showType;
        private String text;
        private String desc;
        private String subText;
        private int leftShow;
        private OperateAction action;

        public int getShowType() {
            return showType;
        }

        public String getText() {
            return text;
        }

        public String getDesc() {
            return desc;
        }

        public String getSubText() {
            return subText;
        }

        public int getLeftShow() {
            return leftShow;
        }

        public OperateAction getAction() {
            return action;
        }
    }

    /**
     * Footer of a section: a description and the action tied to it.
     */
    public static class TailBean {
        private String desc;
        private OperateAction action;

        public String getDesc() {
            return desc;
        }

        public OperateAction getAction() {
            return action;
        }
    }
}
