/*
 * Builds the filter groups shown on outdoor list screens. Each method asks TagsUtils for the tags
 * of one tag type under the current user role's interest id. It wraps those tags as a first group
 * whose items use the tag text as both label and filter key. getActivityFilters also adds two
 * groups taken from string array resources, keyed by position starting at 1. The current user role
 * is looked up through the activity's bound id on every call, so results follow role changes
 * between calls.
 */
package com.zenvolio.app.module.outdoors.util;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.adapter.ChildFilterAdapter;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.TagsUtils;

import java.util.ArrayList;
import java.util.List;

public class OutdoorFilterUtils {

    /**
     * Returns an empty list when no tags come back for this type. A non-null but empty tag list
     * still yields the group, with no items in it.
     */
    public static ArrayList<OutdoorFilterItem> getAudioNewsFilters(SuperActivity activity){
        ArrayList<OutdoorFilterItem> eventItems = new ArrayList<>();
        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        // The second argument selects which tag type is fetched; the builders differ mainly in
        // this number.
        List<String> titles  = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), 18);
        if (titles != null){
            for (int i = 0; i < titles.size(); i++){
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = titles.get(i);
                // Label and key are the same tag text, so the value used for filtering is exactly
                // the visible tag.
                cItem.filterKey = titles.get(i);
                cItems.add(cItem);
            }
            // The group is appended only after its items are set, and only inside the null check.
            item.setItems(cItems);
            eventItems.add(item);
        }
        return eventItems;
    }

    /**
     * Same shape as getAudioNewsFilters, with a different tag type.
     */
    public static ArrayList<OutdoorFilterItem> getInformationFilters(SuperActivity activity){
        ArrayList<OutdoorFilterItem> eventItems = new ArrayList<>();
        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        List<String> titles  = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), 14);
        if (titles != null){
            for (int i = 0; i < titles.size(); i++){
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = titles.get(i);
                cItem.filterKey = titles.get(i);
                cItems.add(cItem);
            }
            item.setItems(cItems);
            eventItems.add(item);
        }
        return eventItems;
    }

    /**
     * Same shape as getAudioNewsFilters, with a different tag type.
     */
    public static ArrayList<OutdoorFilterItem> getNoteFilters(SuperActivity activity) {
        ArrayList<OutdoorFilterItem> eventItems = new ArrayList<>();
        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        List<String> titles  = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), 11);
        if (titles != null){
            for (int i = 0; i < titles.size(); i++){
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = titles.get(i);
                cItem.filterKey = titles.get(i);
                cItems.add(cItem);
            }
            item.setItems(cItems);
            eventItems.add(item);
        }
        return eventItems;
    }

    /**
     * Same shape as getAudioNewsFilters, with a different tag type.
     */
    public static ArrayList<OutdoorFilterItem> getSimpleActivityFilters(SuperActivity activity){
        ArrayList<OutdoorFilterItem> eventItems = new ArrayList<>();
        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        List<String> titles  = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), 13);
        if (titles != null){
            for (int i = 0; i < titles.size(); i++){
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = titles.get(i);
                cItem.filterKey = titles.get(i);
                cItems.add(cItem);
            }
            item.setItems(cItems);
            eventItems.add(item);
        }
        return eventItems;
    }

    /**
     * Unlike the other builders, this always returns at least the level and day groups. The tag
     * group comes first, and only when tags exist, so the result has either two or three groups.
     */
    public  static ArrayList<OutdoorFilterItem> getActivityFilters(SuperActivity activity){

        ArrayList<OutdoorFilterItem> eventItems = new ArrayList<>();
        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        List<String> titles  = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), 9);
        if (titles != null){
            for (int i = 0; i < titles.size(); i++){
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = titles.get(i);
                cItem.filterKey = titles.get(i);
                cItems.add(cItem);
            }
            item.setItems(cItems);
            eventItems.add(item);
        }
        OutdoorFilterItem levelItem = new OutdoorFilterItem();
        levelItem.setTitle("难易程度");
        // The order of the resource array decides both the display order and the keys of the level
        // items.
        String[] strings = activity.getResources().getStringArray(R.array.event_level);
        List<ChildFilterAdapter.Item> levelItems = new ArrayList<>();
        for (int i = 0; i < strings.length; i++){
            ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
            cItem.content = strings[i];
            // The key is the 1-based position: the third string of the level array gets key "3".
            // Reordering the array therefore changes which key each label sends.
            cItem.filterKey = String.valueOf(i + 1);
            levelItems.add(cItem);
        }
        levelItem.setItems(levelItems);
        eventItems.add(levelItem);
        OutdoorFilterItem dayItem = new OutdoorFilterItem();
        dayItem.setTitle("行程天数");
        // The strings variable is reused for the day array; the level items already hold their own
        // strings.
        strings = activity.getResources().getStringArray(R.array.event_day);
        List<ChildFilterAdapter.Item> dayItems = new ArrayList<>();
        for (int i = 0; i < strings.length; i++){
            ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
            cItem.content = strings[i];
            // Day items use the same 1-based positional keys as the level items.
            cItem.filterKey = String.valueOf(i + 1);
            dayItems.add(cItem);
        }
        dayItem.setItems(dayItems);
        eventItems.add(dayItem);
        return eventItems;
    }

    /**
     * This is the only builder that also skips the tag group for an empty tag list. An interest
     * with no tags of this type yields an empty result instead of a group with no items.
     */
    public static ArrayList<OutdoorFilterItem> getMeetFilters(SuperActivity activity) {

        ArrayList<OutdoorFilterItem> eventItems = new ArrayList<>();
        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        List<String> titles  = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), 10);
        if (titles != null && titles.size() > 0){
            for (int i = 0; i < titles.size(); i++){
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = titles.get(i);
                cItem.filterKey = titles.get(i);
                cItems.add(cItem);
            }
            item.setItems(cItems);
            eventItems.add(item);
        }
        return eventItems;
    }
}
