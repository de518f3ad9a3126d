/*
 * Sorts RecordBean items by begin time with the latest first: a larger getBegTime sorts before a
 * smaller one, and equal times compare as 0.
 */
package com.zenvolio.app.module.runing.utils;

import com.zenvolio.app.module.runing.bean.RecordBean;

import java.util.Comparator;

public class RecordComparator implements Comparator<RecordBean> {
    @Override
    public int compare(RecordBean first, RecordBean second) {

        if(first.getBegTime() > second.getBegTime()){
            return -1;
        }else if(first.getBegTime()< second.getBegTime()){
            return 1;
        }
        return 0;
    }
}
