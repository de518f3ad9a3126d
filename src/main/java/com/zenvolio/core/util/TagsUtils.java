/*
 * Keeps a per-id saved-tags flag in shared preferences, looks up the tag list of one module type
 * for an interest, builds display Tag objects, and picks distinct random items. getRandomColor and
 * getRandomIndex both rely on randomArray, which draws values without repeats by partly shuffling
 * a candidate array.
 */
package com.zenvolio.core.util;

import android.content.Context;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.view.tag.Tag;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class TagsUtils {
    private static int[] randomColor = {
            -24451, -733085, -9907730, -8856175, -8149521, -4285978, -222795
    };

    /**
     * Each id gets its own key, so id 7 maps to interest_tag_7. The setter and getter below share
     * this key, and an unset flag reads as false.
     */
    private static String getTagKey(long rid){
        return "interest_tag_"+rid;
    }

    public static void updateUserSaveTagsState(long rid, boolean isHaveSaved){
        SharedPreferencesUtils.put(getTagKey(rid), isHaveSaved);
    }

    public static boolean getIsHaveChooseInterestTags(long rid){
        return SharedPreferencesUtils.getBoolean(getTagKey(rid), false);
    }

    /*获取指定模块类型的标签*/
    public static List<String> getTagsByType(long iid, int type){
        // Returns the tags of the first module whose type matches. It returns null when no type
        // matches or when any call in the lookup throws.
        try {
            List<ArticleModule> articleModules = BaseApplication.getRoleByInterestId(iid)
                    .getInterest().getModules();
            for (ArticleModule module : articleModules) {
                if (module.getModuleType() == type){
                    return module.getTags();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /*获取随机颜色数组*/
    public static int[] getRandomColor(int count){
        int[] r = null;
        // Asking for more than the seven table entries returns null. Otherwise it returns count
        // distinct entries in random order.
        if (count <= randomColor.length) {
            int[] index = randomArray(0, randomColor.length-1, count);
            r = new int[count];
            for (int i = 0; i <index.length; i++) {
                r[i] = randomColor[index[i]];
            }
        }
        return r;
    }
    /**
     * @param count 从数组中取的个数
     * @param totalSize 总数组大小
     */
    public static int[] getRandomIndex(int count, int totalSize){
        // Count is clamped to totalSize, so asking for 5 of 3 yields all three indexes shuffled. A
        // totalSize of 0 gives null.
        return randomArray(0, totalSize-1, count>totalSize?totalSize:count);
    }

    public static int[] randomArray(final int min, final int max, int n){
        int len = max-min+1;
        if(max < min || n > len){
            return null;
        }
        //初始化给定范围的待选数组
        int[] source = new int[len];
        for (int i = min; i < min + len; i++){
            source[i-min] = i;
        }
        int[] result = new int[n];
        Random rd = new Random();
        int index = 0;
        // The remainder uses len before the decrement, so each pick lies in 0..len-1 of the
        // candidates still left. The last remaining candidate then fills the taken slot, so no
        // value repeats. With min 0, max 4 and n 2, the first pick comes from five values and the
        // second from the four left.
        for(int i = 0; i < result.length; i++){
            //待选数组0到(len-1)随机一个下标
            index = Math.abs(rd.nextInt() % len--) ;
            //将随机到的数放入结果集
            result[i] = source[index];
            //将待选数组中被随机到的数，用待选数组(len-1)下标对应的数替换
            source[index] = source[len];
        }
        return result ;
    }
    /*generate the tag item by specialColor and tag content*/
    public static Tag createTag(String s, int color, Context context) {
        Tag tag = new Tag();
        tag.setTitle("#" + s);
        tag.setTextSize(12);
        tag.setTextColorResId(color);
        tag.setPaddingLeft(12);
        tag.setPaddingRight(12);
        return tag;
    }
}
