/*
 * Serializable interest: its list of modules, a numeric flag and a pro switch, all read-only.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;
import java.util.List;

public class Interest implements Serializable {

    private List<ArticleModule> modules;

    public List<ArticleModule> getModules() {
        return modules;
    }

    private long flag;
    private boolean pro;

    public long getFlag() {
        return flag;
    }

    public boolean isPro() {
        return pro;
    }
}
