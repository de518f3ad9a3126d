/*
 * Checks FeedPublishView as the content of a plain Activity. show makes the image entry visible.
 * Tapping that entry must report "image" through ItemClick and hide the menu. A touch outside an
 * entry must report nothing and leave the menu up, and clicking the menu view itself must hide it.
 * The main looper is advanced by hand so posted work finishes before each check.
 */
package com.zenvolio.core.feed;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolio.core.R;
import com.zenvolio.core.feed.view.FeedPublishView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedPublishViewTest {

    /**
     * Sends DOWN and then UP at the same view-relative point, 50 ms apart. It then runs 500 ms of
     * main-looper tasks so the callback and the hiding have happened before the caller asserts.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void menuShowsPicksATypeAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FeedPublishView menu = new FeedPublishView(activity);
        activity.setContentView(menu);
        final List<String> picked = new ArrayList<>();
        menu.setOnItemClick(new FeedPublishView.ItemClick() {
            public void onTextClick() {
                picked.add("text");
            }

            public void onImageClick() {
                picked.add("image");
            }

            public void onVideoClick() {
                picked.add("video");
            }
        });
        assertFalse(menu.isShow());
        menu.show();
        // Idles 800 ms after show so the image entry is already visible when checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        View image = menu.findViewById(R.id.feedPublishImageLL);
        assertTrue(menu.isShow());
        assertEquals(View.VISIBLE, image.getVisibility());
        tap(image, 5, 5);
        assertEquals("[image]", picked.toString());
        assertFalse(menu.isShow());

        menu.show();
        // x = -5 is left of the video entry, so this touch misses it: no callback fires and the
        // menu stays shown.
        tap(menu.findViewById(R.id.feedPublishVideoLL), -5, 5);
        assertTrue(menu.isShow());
        // picked still equal to "[image]" afterwards proves that closing by a click added no
        // entry.
        menu.performClick();
        assertFalse(menu.isShow());
        assertEquals("[image]", picked.toString());
    }
}
