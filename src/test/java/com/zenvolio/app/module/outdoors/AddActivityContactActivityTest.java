/*
 * Tests the form that adds or edits a sign-up contact against the test server, including a photo
 * that is uploaded before the contact is saved. Helpers type into fields, save through the app
 * bar's right button, and wait for either a finish or a toast. A picked photo is fed back as a
 * file written from an embedded base64 PNG. Since the save wait ends on any toast, tests reset the
 * toast record before a save whose outcome they check. Upload counts are taken from the server's
 * stored objects before a save and compared after it.
 */
package com.zenvolio.app.module.outdoors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenvolio.app.module.outdoors.activity.AddActivityContactActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app3029.R;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddActivityContactActivityTest extends ServerTest {

    /**
     * Base64 of the image bytes that are written to disk as the picked photo.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    private static ActivityInfo event(long id) {
        // Parses the event row straight from the server store, so the form gets the same need-info
        // list that the server holds.
        return MyGsonUtils.fromJson(server.store.byId("events", id).toString(), ActivityInfo.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void save(final AddActivityContactActivity activity) throws Exception {
        activity.onAppBarRightClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ends on the first toast of any kind, so a toast left from an earlier step would
                // end the wait at once.
                return activity.isFinishing() || ShadowToast.getLatestToast() != null;
            }
        });
    }

    private static void pickPhoto(Activity activity) throws Exception {
        activity.findViewById(R.id.image_show).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 100 marks the image picker, and the photo path is returned under the
        // single-image key.
        assertEquals(100, picker.requestCode);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The form uploads the file at the returned path, so real bytes must exist there.
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_single_image_path", photo.getAbsolutePath()));
    }

    @Test
    public void newContactWithPhotoIsUploadedAndStored() throws Exception {
        signIn("13800000001", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddActivityContactActivity activity = Robolectric.buildActivity(AddActivityContactActivity.class,
                AddActivityContactActivity.newIntent(host, event(1))).setup().get();
        type(activity, R.id.et_name, "王五");
        // With name and sex set but no phone, the save stops at the phone check.
        activity.findViewById(R.id.manRdt).performClick();
        save(activity);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_phone_num, "13700000000");
        type(activity, R.id.et_identifyId, "110101199202023456");
        activity.findViewById(R.id.ll_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        ViewGroup needs = (ViewGroup) activity.findViewById(R.id.needInfoLl);
        ((EditText) needs.getChildAt(0).findViewById(R.id.needEdit)).setText("王母 13600000000");

        pickPhoto(activity);
        ShadowToast.reset();
        // Counted just before saving, so the check below sees exactly the uploads this save made.
        int uploads = server.store.all("oss_objects").size();
        save(activity);

        assertTrue(activity.isFinishing());
        ActivityContact contact = (ActivityContact) shadowOf(activity).getResultIntent().getSerializableExtra("contact");
        JsonObject stored = server.store.byId("contacts", contact.getId());
        assertEquals("王五", stored.get("nickName").getAsString());
        assertEquals("西苑地铁站C口", contact.getAddress());
        assertEquals(uploads + 1, server.store.all("oss_objects").size());
        // The key of the new upload sits at the old count's index. The stored photo entry must end
        // in that key under the storage host.
        String key = server.store.all("oss_objects").get(uploads).getAsJsonObject().get("key").getAsString();
        assertTrue(stored.get("infos").getAsString().contains("王母 13600000000"));
        assertTrue(stored.get("infos").getAsString().contains("\"照片\",\"v\":\"https://oss.zenvolio.example/zenvolio/" + key));
    }

    @Test
    public void editedContactIsUpdatedOnTheServer() throws Exception {
        signIn("13800000001", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityContact contact = MyGsonUtils.fromJson(server.store.byId("contacts", 2).toString(), ActivityContact.class);
        // Passing a contact makes the form an edit, prefilled from that contact. from 0 is what
        // this case and the refusal case below use.
        Intent intent = AddActivityContactActivity.newIntent(host, contact, event(2)).putExtra("from", 0);
        AddActivityContactActivity activity = Robolectric.buildActivity(AddActivityContactActivity.class, intent).setup().get();
        assertEquals("周小行", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
        type(activity, R.id.et_name, "周二行");
        save(activity);
        assertTrue(activity.isFinishing());
        assertEquals("周二行", server.store.byId("contacts", 2).get("nickName").getAsString());
    }

    @Test
    public void photoOnlyFormSendsThePhotoAndARefusedSaveCanBeRetried() throws Exception {
        signIn("13800000001", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A deep copy is changed so that the stored event keeps its own need-info list.
        JsonObject json = server.store.byId("events", 2).deepCopy();
        // The only needed info is the photo, so no address or emergency text is asked for.
        json.addProperty("needInfos", "{\"need\":[{\"name\":\"照片\"}]}");
        ActivityInfo info = MyGsonUtils.fromJson(json.toString(), ActivityInfo.class);
        // another user's contact: the server refuses it, and a second tap sends it again
        ActivityContact other = MyGsonUtils.fromJson(server.store.byId("contacts", 3).toString(), ActivityContact.class);
        AddActivityContactActivity refused = Robolectric.buildActivity(AddActivityContactActivity.class,
                AddActivityContactActivity.newIntent(host, other, info).putExtra("from", 0)).setup().get();
        pickPhoto(refused);
        int uploads = server.store.all("oss_objects").size();
        // The server refuses the contact, which belongs to another user, and the form stays open.
        save(refused);
        assertEquals("参加人不存在", ShadowToast.getTextOfLatestToast());
        // Reset so the second save waits for its own toast rather than ending on the refusal
        // already shown.
        ShadowToast.reset();
        save(refused);
        // Each save uploads the photo again, so the two attempts leave two new objects.
        assertEquals(uploads + 2, server.store.all("oss_objects").size());

        AddActivityContactActivity activity = Robolectric.buildActivity(AddActivityContactActivity.class,
                AddActivityContactActivity.newIntent(host, info)).setup().get();
        type(activity, R.id.et_name, "王五");
        type(activity, R.id.et_phone_num, "13700000000");
        activity.findViewById(R.id.manRdt).performClick();
        pickPhoto(activity);
        ShadowToast.reset();
        save(activity);
        ActivityContact contact = (ActivityContact) shadowOf(activity).getResultIntent().getSerializableExtra("contact");
        // A new contact made on this form stores the photo entry in its infos.
        assertTrue(server.store.byId("contacts", contact.getId()).get("infos").getAsString().contains("\"照片\""));
    }
}
