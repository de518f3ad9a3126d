/*
 * Read-only id and name of a goods item; there are no setters.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class Goods implements Serializable {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
