/*
 * Exercises the contact picker of an event sign-up against the test server. A helper opens the
 * picker for an event read from the server store, waits until its content shows and clears the
 * screens it started. The other helpers force the list to lay out and then reach rows by child
 * index, tick rows, pick from the latest dialog's list, and press the submit button in the list's
 * last child. The tests walk the checks that submit makes in order, the preselected schedule
 * group, and the add and edit buttons that open the contact form for a result.
 */
package com.zenvolio.app.module.outdoors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvolio.app.module.outdoors.activity.ActivityContactActivity;
import com.zenvolio.app.module.outdoors.activity.AddActivityContactActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app3029.R;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityContactActivityTest extends ServerTest {

    /**
     * A plain host activity is needed only because newIntent takes a context.
     */
    private ActivityContactActivity open(long eventId, String selectedGroup) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityInfo info = MyGsonUtils.fromJson(server.store.byId("events", eventId).toString(), ActivityInfo.class);
        Intent intent = ActivityContactActivity.newIntent(host, info, null).putExtra("type", 0).putExtra("selected_group", selectedGroup);
        final ActivityContactActivity activity = Robolectric.buildActivity(ActivityContactActivity.class, intent).setup().get();
        // The content view turning visible marks that the contact list has loaded, so rows exist
        // before any helper touches them.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.content).getVisibility() == View.VISIBLE;
            }
        });
        // Clears the started-activity queues so later assertions on started screens see only what
        // the test triggers.
        Bridge.drain(activity);
        return activity;
    }

    /** The view of contact row n (1 = first contact) after a fresh layout. */
    private static View row(ActivityContactActivity activity, int n) {
        ListView list = (ListView) activity.findViewById(R.id.lv_members);
        // populateItems lays the list out again, so the child views match the adapter after any
        // change. Child 0 is not a contact, which is why rows count from 1.
        shadowOf(list).populateItems();
        return list.getChildAt(n);
    }

    private static void tick(ActivityContactActivity activity, int n) {
        ListView list = (ListView) activity.findViewById(R.id.lv_members);
        // Position and id are both n. Clicking a row toggles its selection, as the second tick of
        // row 2 in the first test shows by leaving one contact.
        list.performItemClick(row(activity, n), n, n);
    }

    private static ListView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void submit(ActivityContactActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_members);
        shadowOf(list).populateItems();
        // The submit button lives in the list's last child rather than in the activity's own
        // layout.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void tickPickAddressAndSubmitWithItsChecks() throws Exception {
        signIn("13800000001", "123456");
        ActivityContactActivity activity = open(1, null);
        // Submit checks run one at a time: first that a contact is chosen, then each chosen
        // contact's meeting address, then the identity number the event asks for. Each check names
        // the contact it stops at.
        submit(activity);
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        tick(activity, 1);
        tick(activity, 2);
        submit(activity);
        assertEquals("请选择周行的集合地址", ShadowToast.getTextOfLatestToast());
        for (int n = 1; n <= 2; n++) {
            row(activity, n).findViewById(R.id.tv_address).performClick();
            // Item 1 of the address dialog is the address that the chosen contact is expected to
            // carry at the end.
            dialogList().performItemClick(null, 1, 1);
        }
        submit(activity);
        assertEquals("请编辑周小行，完善身份证信息", ShadowToast.getTextOfLatestToast());
        // Unticking the contact without an identity number lets submit pass with only the first
        // contact.
        tick(activity, 2);
        submit(activity);
        assertTrue(activity.isFinishing());
        ArrayList<ActivityContact> chosen = (ArrayList<ActivityContact>) shadowOf(activity).getResultIntent().getSerializableExtra("contact");
        assertEquals(1, chosen.size());
        assertEquals("香山公园东门", chosen.get(0).getAddress());
        assertEquals("[{\"name\":\"紧急联系人\",\"v\":\"周母 13900000000\"}]", chosen.get(0).getInfos());
    }

    @Test
    public void scheduleComesFromThePageAndStaysMarked() throws Exception {
        signIn("13800000001", "123456");
        ActivityGroupInfo second = MyGsonUtils.fromJson("{\"name\":\"第二期\",\"fdate\":1781604800000,\"edate\":1781777600000}", ActivityGroupInfo.class);
        // The group passed in is the second of event 3's groups, so the dialog below must mark
        // item 1 and not item 0.
        ActivityContactActivity activity = open(3, MyGsonUtils.toJson(second));
        tick(activity, 2);
        row(activity, 2).findViewById(R.id.tv_group).performClick();
        ListView groups = dialogList();
        assertFalse(((ActivityGroupInfo) groups.getAdapter().getItem(0)).isSelect());
        assertTrue(((ActivityGroupInfo) groups.getAdapter().getItem(1)).isSelect());
        // Dismissing without a pick must keep the preselected group on the contact.
        ShadowDialog.getLatestDialog().dismiss();
        submit(activity);
        ArrayList<ActivityContact> chosen = (ArrayList<ActivityContact>) shadowOf(activity).getResultIntent().getSerializableExtra("contact");
        assertEquals(second.getGroupName(), chosen.get(0).getGroupName());
    }

    @Test
    public void addAndEditGoToTheContactForm() throws Exception {
        signIn("13800000001", "123456");
        ActivityContactActivity activity = open(1, null);
        ListView list = (ListView) activity.findViewById(R.id.lv_members);
        // Called only to lay the list out, so that its last child, which holds the add button,
        // exists.
        row(activity, 1);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_add_members).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddActivityContactActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(1, add.requestCode);
        ActivityContact added = new ActivityContact();
        added.setId(77);
        added.setNickName("新朋友");
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("contact", added));
        // Two adapter items are not contacts, so three contacts means the returned one was added.
        assertEquals(3, list.getAdapter().getCount() - 2);

        row(activity, 2).findViewById(R.id.iv_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, edit.requestCode);
        // Row 2 still holds the same contact after the add, so the new contact did not go in front
        // of it.
        assertEquals("周小行", ((ActivityContact) edit.intent.getSerializableExtra("contact")).getNickName());
    }
}
