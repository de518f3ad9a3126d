/*
 * One page of ranking rows together with a myRake value; both are exposed through getters only.
 */
package com.zenvolio.app.module.runing.bean;

import java.util.List;

public class RankInfo {
    private List<RankBean> rakeList;
    private int myRake;

    public List<RankBean> getRakeList() {
        return rakeList;
    }

    public int getMyRake() {
        return myRake;
    }
}
