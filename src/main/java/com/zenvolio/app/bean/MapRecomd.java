package com.zenvolio.app.bean;

import java.io.Serializable;

/**
 * An entry of the map's right menu. Type 1 is a filter, 2 a sort, 3 an expert (data holds
 * {"rid":..}); a negative type is the header of section -type.
 */
public class MapRecomd implements Serializable {

    private int type;
    private String name;
    private String img;
    private String data;

    public MapRecomd() {
    }

    public MapRecomd(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getData() {
        return data;
    }
}
