/*
 * Covers global search, the interest's tag screen and joining a mate listing, all against the fake
 * server after signing in. Search tests type a key, press the search button and poll the list's
 * row count. That count excludes footer views, so a loading footer is not counted as a result. The
 * mate test reads rows from server.store and inserts new ones to check that a user joins each mate
 * only once.
 */
package com.zenvolio.app.module.outdoors;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.FilterTagsActivity;
import com.zenvolio.app.module.outdoors.activity.GlobalSearchActivity;
import com.zenvolio.app.module.outdoors.activity.JoinMeetActivity;
import com.zenvolio.app.module.outdoors.activity.ModulePageActivity;
import com.zenvolio.app.module.outdoors.util.OutdoorFilterUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.city.CityPickerActivity;
import com.zenvolio.core.city.model.City;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTagsAndMatesTest extends ServerTest {

    /**
     * Sets the key and presses the button; the results load asynchronously, so callers follow with
     * waitForRows.
     */
    private static void search(GlobalSearchActivity activity, String key) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(key);
        activity.findViewById(R.id.btnSearch).performClick();
    }

    /**
     * Waits until the adapter holds exactly the given number of rows besides footers; a list that
     * goes past that count never meets the condition.
     */
    private static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    @Test
    public void chipSearchPagesByTenAndANewSearchStartsOver() throws Exception {
        signIn("13800000001", "123456");
        GlobalSearchActivity activity = Robolectric.setupActivity(GlobalSearchActivity.class);
        ViewGroup chips = (ViewGroup) activity.findViewById(R.id.llSearchTypeContainer);
        assertEquals(3, chips.getChildCount());
        // The second chip selects search type 3, and the type row hides once results arrive.
        chips.getChildAt(1).performClick();
        assertEquals(3, activity.getType());
        final ListView list = (ListView) activity.findViewById(R.id.list);
        search(activity, "露营");
        waitForRows(list, 10);
        assertEquals(View.GONE, activity.findViewById(R.id.llTypeLayout).getVisibility());
        // Reports a scroll with 11 of 11 items visible from position 0, which puts the end of the
        // list on screen. The listener then loads the next page, growing the list from 10 rows to
        // 12.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 11, 11);
        waitForRows(list, 12);
        // A new key replaces the earlier results rather than adding to them, so the list drops to
        // 2 rows.
        search(activity, "徒步");
        waitForRows(list, 2);
        assertEquals("徒步装备清单", ((com.zenvolio.app.network.restful.api.request.outdoors.SearchObj) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void combinedSearchOpensTheEventAndTheCityIsPicked() throws Exception {
        signIn("13800000001", "123456");
        GlobalSearchActivity activity = Robolectric.setupActivity(GlobalSearchActivity.class);
        activity.findViewById(R.id.tvLocation).performClick();
        // The location view starts the city picker for a result. The picker is built from that
        // same intent, and its first row is clicked to produce the result intent.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CityPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        CityPickerActivity cities = Robolectric.buildActivity(CityPickerActivity.class, picker.intent).setup().get();
        ListView cityList = listIn(cities.getWindow().getDecorView());
        shadowOf(cityList).populateItems();
        cityList.performItemClick(cityList.getChildAt(0), 0, 0);
        City city = (City) shadowOf(cities).getResultIntent().getSerializableExtra("extra_picked_city");
        // Handing the picker's result back to the search activity updates the location text; the
        // picked City read from the extra carries city id 110100.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("北京", ((TextView) activity.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals(110100, city.getCityId());

        final ListView list = (ListView) activity.findViewById(R.id.list);
        search(activity, "周");
        // The key matches 4 rows, and clicking the first row opens the event screen for event 1.
        waitForRows(list, 4);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(1, event.getLongExtra("id", 0));
    }

    /**
     * Searches depth-first for the first ListView under a view and returns null when there is
     * none. For a view that is not a ViewGroup, the loop ends at once.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tagOpensItsModulePage() throws Exception {
        signIn("13800000001", "123456");
        FilterTagsActivity activity = Robolectric.setupActivity(FilterTagsActivity.class);
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.interestPanel);
        // The panel's first child is a heading and each later child is a row. In the first row
        // line3 is invisible, and the tag in line2 is the one clicked.
        assertEquals("活动", ((TextView) panel.getChildAt(0)).getText().toString());
        View row = panel.getChildAt(1);
        assertEquals(View.INVISIBLE, row.findViewById(com.yalantis.ucrop.R.id.line3).getVisibility());
        // The name of the interest's first module is saved before the click, so the check after
        // the click can tell whether opening the page renamed that shared object.
        com.zenvolio.core.network.restful.api.request.account.ArticleModule module = com.zenvolio.app.app.AppApplication.getCurrentUserRole(activity.getBindIid()).getInterest().getModules().get(0);
        String name = module.getModuleName();
        row.findViewById(R.id.line2).findViewById(R.id.tvTagName).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModulePageActivity.class.getName(), page.getComponent().getClassName());
        // The tag name is passed both as the filter tag and as the module name, with module id 1
        // and type 9.
        assertEquals("登山", page.getStringExtra("FILTER_TAG"));
        assertEquals(1, page.getLongExtra("module_id", 0));
        assertEquals(9, page.getIntExtra("module_type", 0));
        assertEquals("登山", page.getStringExtra("module_name"));
        // the interest's own module keeps its name
        assertEquals(name, module.getModuleName());
    }

    @Test
    public void filterGroupsComeFromTagsAndArrays() throws Exception {
        signIn("13800000001", "123456");
        FilterTagsActivity activity = Robolectric.setupActivity(FilterTagsActivity.class);
        // The filter groups are serialized with MyGsonUtils and checked by prefix, contents and
        // suffix. The type group comes first, the difficulty group holds filterKey 1, and the last
        // item of the last group has filterKey 4.
        String activityFilters = MyGsonUtils.toJson(OutdoorFilterUtils.getActivityFilters(activity));
        assertTrue(activityFilters.startsWith("[{\"title\":\"类型\",\"items\":[{\"content\":\"徒步\",\"filterKey\":\"徒步\"},"));
        assertTrue(activityFilters.contains("{\"title\":\"难易程度\",\"items\":[{\"content\":\"休闲\",\"filterKey\":\"1\"}"));
        assertTrue(activityFilters.endsWith("{\"content\":\"5天以上\",\"filterKey\":\"4\"}]}]"));
        // the interest has no simple-activity or note tags, so those groups are left out
        assertEquals("[]", MyGsonUtils.toJson(OutdoorFilterUtils.getSimpleActivityFilters(activity)));
        assertEquals("[]", MyGsonUtils.toJson(OutdoorFilterUtils.getNoteFilters(activity)));
    }

    @Test
    public void joiningAMateIsSentOnce() throws Exception {
        signIn("13800000001", "123456");
        // The mate row from server.store is passed as JSON text in the obj extra, and the screen
        // opens with the name field already filled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinMeetActivity.class)
                .putExtra("obj", server.store.byId("mates", 2).toString());
        final JoinMeetActivity activity = Robolectric.buildActivity(JoinMeetActivity.class, intent).setup().get();
        assertEquals("山野行者", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
        activity.findViewById(R.id.btn_submit).performClick();
        // An empty phone number is refused synchronously with a toast, so this assertion needs no
        // wait.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_phone_num)).setText("13800000001");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The stored join is found by mate id 2 and role 20011, and its infos hold the submitted
        // name.
        assertTrue(server.store.find("mate_joins", "mateId", 2, "rid", 20011).get("infos").toString().contains("山野行者"));

        // A second screen built from the same intent submits again, and the server answers with
        // the already-joined toast. The reset keeps the earlier toast from ending the wait.
        final JoinMeetActivity again = Robolectric.buildActivity(JoinMeetActivity.class, intent).setup().get();
        ((EditText) again.findViewById(R.id.et_phone_num)).setText("13800000001");
        ShadowToast.reset();
        again.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("已经报名过了", ShadowToast.getTextOfLatestToast());

        // a mate of an interest the user has no role in: that interest is joined first
        String mate = server.store.insert("mates", (com.google.gson.JsonObject) com.google.gson.JsonParser.parseString(
                "{\"id\": 3, \"iid\": 3031, \"rid\": 20021, \"title\": \"骑行搭子\", \"desc\": \"\"}")).toString();
        // Copying the intent keeps the original extras and swaps in the new mate. Success is
        // judged by the activity finishing and a join row existing for mate 3.
        final JoinMeetActivity other = Robolectric.buildActivity(JoinMeetActivity.class, new Intent(intent).putExtra("obj", mate)).setup().get();
        ((EditText) other.findViewById(R.id.et_phone_num)).setText("13800000001");
        other.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return other.isFinishing();
            }
        });
        assertTrue(server.store.find("mate_joins", "mateId", 3) != null);
    }
}
