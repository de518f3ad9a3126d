/*
 * Caches the map's menu entries per role id in a static map, creating one instance per id on first
 * use. parseServerData splits a server batch by item type into filters (1), sorts (2) and experts
 * (3). The getters then build fresh lists with a header entry in front of each section.
 */
package com.zenvolio.app.module.map.utils;

import com.zenvolio.app.bean.MapRecomd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The right menu's entries per role: filters and sorts make one menu, experts the other. Each
 * section keeps the weight of its next batch, so "换一批" asks the server for the following one.
 */
public class CacheMapFilterUtils {

    /**
     * Entries are never removed, so a role's menus last as long as the process.
     */
    private static final Map<Long, CacheMapFilterUtils> caches = new HashMap<>();

    private List<MapRecomd> filters, sorts, experts;
    private int filterWeight, sortWeight, expertWeight;

    /**
     * The same rid always gets the same instance; for example, two calls with 7 share their lists
     * and weights.
     */
    public static CacheMapFilterUtils getInstance(long rid) {
        CacheMapFilterUtils utils = caches.get(rid);
        if (utils == null) {
            utils = new CacheMapFilterUtils();
            caches.put(rid, utils);
        }
        return utils;
    }

    /** Type "1", "2" or "3" replaces that section; any other type carries filters and sorts. */
    public void parseServerData(List<MapRecomd> items, String type) {
        List<MapRecomd> newFilters = new ArrayList<>(), newSorts = new ArrayList<>(), newExperts = new ArrayList<>();
        for (MapRecomd recomd : items) {
            if (recomd.getType() == 1) {
                newFilters.add(recomd);
            } else if (recomd.getType() == 2) {
                newSorts.add(recomd);
            } else if (recomd.getType() == 3) {
                newExperts.add(recomd);
            }
        }
        // A section that is empty in the batch keeps its old list. For example, a batch with types
        // 1, 1 and 3 replaces filters and experts, moves filterWeight and expertWeight from 0 to
        // 1, and leaves sorts unchanged. Items of any other type are dropped.
        if (!newFilters.isEmpty()) {
            filters = newFilters;
            filterWeight++;
        }
        if (!newSorts.isEmpty()) {
            sorts = newSorts;
            sortWeight++;
        }
        if (!newExperts.isEmpty()) {
            experts = newExperts;
            expertWeight++;
        }
    }

    public List<MapRecomd> getFilterAllData() {
        // Returns null only when neither section has been loaded; the headers use ids -1 and -2,
        // and the expert header below uses -3.
        if (filters == null && sorts == null) {
            return null;
        }
        List<MapRecomd> all = new ArrayList<>();
        if (filters != null) {
            all.add(new MapRecomd(-1, "筛选"));
            all.addAll(filters);
        }
        if (sorts != null) {
            all.add(new MapRecomd(-2, "排序"));
            all.addAll(sorts);
        }
        return all;
    }

    public List<MapRecomd> getExpertData() {
        if (experts == null) {
            return null;
        }
        List<MapRecomd> all = new ArrayList<>();
        all.add(new MapRecomd(-3, "推荐达人"));
        all.addAll(experts);
        return all;
    }

    public int getFilterWeight() {
        return filterWeight;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public int getExpertWeight() {
        return expertWeight;
    }
}
