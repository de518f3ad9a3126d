/*
 * Serializable holder for one module: id, name, a numeric type and a list of tag strings. Only the
 * id and name have setters; the type and tags can only be read.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;
import java.util.List;

/**
 * One module of an interest, with the tags its content can carry.
 */
public class ArticleModule implements Serializable {

    private int moduleType;
    private List<String> tags;

    public int getModuleType() {
        return moduleType;
    }

    public List<String> getTags() {
        return tags;
    }

    private long moduleId;
    private String moduleName;

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
