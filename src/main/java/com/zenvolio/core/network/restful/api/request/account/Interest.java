package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;
import java.util.List;

public class Interest implements Serializable {

    private long id;
    private long flag;
    private boolean pro;
    private List<ArticleModule> modules;

    public long getId() {
        return id;
    }

    public long getFlag() {
        return flag;
    }

    public boolean isPro() {
        return pro;
    }

    public List<ArticleModule> getModules() {
        return modules;
    }
}
