/*
 * Read-only holder for one parsed item content. There are no setters, so the fields are filled by
 * whatever reads the JSON into this class. Fields the JSON leaves out keep their defaults: null
 * for strings, arrays and comments, 0 for duration and status.
 */
package com.zenvolio.app.module.live.bean;

/**
 * The content of a live item: 1 text, 2 audio, 3 images, 4 video, 5 video live, 6 question.
 */
public class LiveItemContent {
    private String text;
    private String[] images;
    private String image;
    private String video;
    private int duration;
    private String audio;
    private String cover;
    private String roomNo;
    private int status;
    private LiveComment sender;
    private LiveComment reply;

    public String getText() {
        return text;
    }

    public String[] getImages() {
        return images;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public int getDuration() {
        return duration;
    }

    public String getAudio() {
        return audio;
    }

    public String getCover() {
        return cover;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public int getStatus() {
        return status;
    }

    public LiveComment getSender() {
        return sender;
    }

    public LiveComment getReply() {
        return reply;
    }
}
