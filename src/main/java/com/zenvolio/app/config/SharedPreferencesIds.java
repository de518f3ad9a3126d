package com.zenvolio.app.config;

/**
 * Keys of the app's own settings.
 */
public class SharedPreferencesIds {

    /** The recommend words last entered for a goods item. */
    public static String getGoodsLastRecommendWordsKey(long goodsId) {
        return "goods_last_recommend_words_" + goodsId;
    }
}
