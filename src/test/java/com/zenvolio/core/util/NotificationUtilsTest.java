/*
 * Checks under Robolectric that NotificationUtils builds a notification on channel
 * com_finger_channel with low importance, carrying the given title, text, time and click intent
 * and the ic_notify small icon. It then posts the notification and checks that the manager shadow
 * holds that very instance. Last, it checks that getNormalNotification gives a service-category
 * notification on the same channel with the same icon.
 */
package com.zenvolio.core.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void notificationIsBuiltOnItsChannelAndPosted() {
        Application app = RuntimeEnvironment.getApplication();
        // The pending intent is only compared by identity with contentIntent later, so the view
        // action it targets is never exercised.
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE);
        // Arguments are title, text, a null, the when time of 1000 ms, the click intent and a
        // label; the null and the final label are not asserted here.
        Notification n = new NotificationUtils(app).sendNotification("新消息", "有人评论了你的动态", null, 1000L, open, "提示");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("com_finger_channel", n.getChannelId());
        // The channel is read back from the manager, so building the notification must also have
        // registered the channel there, not only tagged the notification with its id.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("com_finger_channel").getImportance());
        assertEquals("新消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("有人评论了你的动态", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_notify, n.getSmallIcon().getResId());
        assertEquals(1000L, n.when);
        assertSame(open, n.contentIntent);
        // The test posts the notification itself; the shadow then returns the same instance under
        // id 1.
        manager.notify(1, n);
        assertSame(n, shadowOf(manager).getNotification(1));

        Notification service = new NotificationUtils(app).getNormalNotification();
        assertEquals("com_finger_channel", service.getChannelId());
        assertEquals(Notification.CATEGORY_SERVICE, service.category);
        assertEquals(R.drawable.ic_notify, service.getSmallIcon().getResId());
    }
}
