/*
 * Exercises the row views of the live content list. Each row is made by asking the adapter for a
 * holder of that position's view type and binding it directly, outside any list layout. Tests
 * click views and read the next started intent, and drive a row's MediaPlayer through
 * Robolectric's shadow with a preparation delay. They also bind hand-built LiveItem lists parsed
 * from JSON by Gson, and check the static grid-type choice and the two greyscale avatar helpers.
 */
package com.zenvolio.app.module.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.holder.LiveItemAnchorHolder;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.server.Store;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.zenvolio.app.module.live.LiveContentListActivityTest.adapter;
import static com.zenvolio.app.module.live.LiveContentListActivityTest.clickItem;
import static com.zenvolio.app.module.live.LiveContentListActivityTest.items;
import static com.zenvolio.app.module.live.LiveContentListActivityTest.list;
import static com.zenvolio.app.module.live.LiveContentListActivityTest.open;
import static com.zenvolio.app.module.live.LiveContentListActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LiveItemRowsTest extends ServerTest {

    /**
     * The nine picture view ids in order, so index n-1 is the slot of the n-th image in a grid
     * row.
     */
    static final int[] PICTURES = {R.id.ivPicture, R.id.ivPicture2, R.id.ivPicture3, R.id.ivPicture4, R.id.ivPicture5,
            R.id.ivPicture6, R.id.ivPicture7, R.id.ivPicture8, R.id.ivPicture9};

    /**
     * Creating and binding by hand gives a view even for positions the list has not laid out. Each
     * call returns a new holder, so two calls for one position share no view state.
     */
    static View row(LiveContentListActivity activity, int position) {
        RecyclerView.Adapter adapter = adapter(activity);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(activity), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachRowTypeShowsAndOpensItsContent() throws Exception {
        signIn("13800000002", "654321");
        LiveContentListActivity activity = open(1);

        // Position 1 is a text row, and tapping its avatar starts an activity carrying rid 20011.
        // A long press followed by the report entry starts InformActivity with type 13 and the
        // item id as the string "2".
        View text = row(activity, 1);
        assertEquals("山野行者", text(text, R.id.tvName));
        assertEquals("大家好，我们从日隆镇出发了", text(text, R.id.tvText));
        text.findViewById(R.id.ivHeader).performClick();
        assertEquals(20011, shadowOf(activity).getNextStartedActivity().getLongExtra("rid", 0));
        text.performLongClick();
        clickItem("举报");
        Intent inform = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformActivity.class.getName(), inform.getComponent().getClassName());
        assertEquals(13, inform.getIntExtra("type", 0));
        assertEquals("2", inform.getStringExtra("id"));

        // Picture, voice, grid, video, question and live rows follow at positions 2 to 7. A tap on
        // a picture or video passes that media's URL as the intent data.
        row(activity, 2).findViewById(R.id.ivPicture).performClick();
        assertEquals("http://oss.zenvolio.example/zenvolio/image/seed/a_1200x800.jpg", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("语音时长 8\"", text(row(activity, 3), R.id.tvVoiceLength));
        View grid = row(activity, 4);
        assertEquals("沿途风景", text(grid, R.id.tvText));
        grid.findViewById(R.id.ivPicture4).performClick();
        assertEquals("http://oss.zenvolio.example/zenvolio/image/seed/e_1000x800.jpg", shadowOf(activity).getNextStartedActivity().getDataString());

        row(activity, 5).findViewById(R.id.ivPicture).performClick();
        assertEquals("http://oss.zenvolio.example/zenvolio/video/seed/camp.mp4", shadowOf(activity).getNextStartedActivity().getDataString());
        View question = row(activity, 6);
        assertEquals("山上冷吗？", text(question, R.id.tvQuestion));
        assertEquals("回复 @游客甲", text(question, R.id.tvAtAdvise));
        assertEquals("零下十度，多穿点", text(question, R.id.tvAnswer));
        assertEquals(View.GONE, question.findViewById(R.id.llVoice).getVisibility());
        View live = row(activity, 7);
        assertEquals("登顶直播", text(live, R.id.tvTitle));
        live.findViewById(R.id.ivPicture).performClick();
        // A live row opens VideoPlayNewVersionActivity with its room number as a string extra.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayNewVersionActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("room1001", player.getStringExtra("room_number"));

        // Row 0 holds a strip of three manager entries. Clicking the second and letting the list
        // settle must leave only items whose sender is 20011.
        ViewGroup strip = (ViewGroup) row(activity, 0).findViewById(R.id.llManager);
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(1).performClick();
        settle(activity);
        for (LiveItem item : items(activity)) {
            assertEquals(20011, item.getSenderId());
        }
    }

    @Test
    public void voiceRowPlaysItsAudioAndATapStopsIt() throws Exception {
        signIn("13800000002", "654321");
        LiveContentListActivity activity = open(1);
        // Registers the clip with an 8000 ms duration and a 500 ms preparation delay. After a tap
        // the player is still preparing, and it plays only once the main looper has idled for 500
        // ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://oss.zenvolio.example/zenvolio/audio/seed/hello.amr"),
                new ShadowMediaPlayer.MediaInfo(8000, 500));
        RecyclerView.ViewHolder holder = adapter(activity).createViewHolder(list(activity), adapter(activity).getItemViewType(3));
        adapter(activity).bindViewHolder(holder, 3);
        MediaPlayer player = player(holder);
        holder.itemView.findViewById(R.id.llVoice).performClick();
        assertFalse(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlaying());
        holder.itemView.findViewById(R.id.llVoice).performClick();
        assertFalse(player.isPlaying());

        // a row that leaves the window stops its clip
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The row is attached before the tap so that removing it afterwards is a real detach from
        // the window.
        content.addView(holder.itemView);
        holder.itemView.findViewById(R.id.llVoice).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        content.removeView(holder.itemView);
        assertFalse(player.isPlaying());
    }

    /**
     * Reads the holder's private mediaPlayer field by reflection. getDeclaredField looks only at
     * the holder's own class, so moving the field to a superclass or renaming it makes this throw
     * NoSuchFieldException.
     */
    static MediaPlayer player(RecyclerView.ViewHolder holder) throws Exception {
        java.lang.reflect.Field f = holder.getClass().getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(holder);
    }

    @Test
    public void questionRowShowsOnlyItsOwnReply() throws Exception {
        signIn("13800000001", "123456");
        LiveContentListActivity activity = open(3);
        String audio = "http://h/answer.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 500));
        // Builds three type-6 items whose content is a JSON string. The first has a sender and a
        // reply with text, audio and a 3-second duration, the second has only a sender, and the
        // third has only reply text.
        List<LiveItem> items = new ArrayList<>();
        Object sender = Store.obj("name", "甲", "text", "冷吗");
        for (Object content : new Object[]{Store.obj("sender", sender, "reply", Store.obj("text", "冷", "audio", audio, "duration", 3)),
                Store.obj("sender", sender), Store.obj("reply", Store.obj("text", "不远"))}) {
            items.add(MyGsonUtils.gson.fromJson(Store.obj("type", 6, "content", content.toString()).toString(), LiveItem.class));
        }
        // A separate adapter over these items is used, and the activity's list only serves as the
        // parent for new holders.
        LiveItemListAdapter adapter = new LiveItemListAdapter(items, null, activity);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.llVoice).performClick();
        assertFalse(player(holder).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player(holder).isPlaying());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(holder.itemView);
        content.removeView(holder.itemView);
        assertFalse(player(holder).isPlaying());

        // The same holder is rebound to items with less data, so binding must clear what the
        // earlier item set. The @ line empties and the answer and voice views are GONE, and the
        // third item shows its answer with no sender.
        adapter.bindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.tvAtAdvise));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tvAnswer).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.llVoice).getVisibility());
        adapter.bindViewHolder(holder, 2);
        assertEquals("不远", text(holder.itemView, R.id.tvAnswer));
    }

    @Test
    public void greyAvatarKeepsItsSize() {
        // An odd 41-pixel square checks that both greyscale converters return a bitmap with the
        // input's width and height.
        Bitmap avatar = Bitmap.createBitmap(41, 41, Bitmap.Config.ARGB_8888);
        for (Bitmap grey : new Bitmap[]{LiveItemAnchorHolder.convertToBlackWhite(avatar), LiveContentListActivity.convertToBlackWhite(avatar)}) {
            assertEquals(41, grey.getWidth());
            assertEquals(41, grey.getHeight());
        }
    }

    @Test
    public void imageCountAndFirstShapePickTheGrid() {
        // The cases differ in image count and in which shape comes first. Two images give 7 when
        // the first is wide (1000x800) and 8 when it is tall. With four images, a wide, tall or
        // square first image gives 11, 12 or 13. For six and nine images the arrays hold only
        // nulls, so only the count is given.
        String wide = "http://h/a_1000x800.jpg", tall = "http://h/b_800x1000.jpg", square = "http://h/c_800x800.jpg";
        assertEquals(3, LiveItemListAdapter.getImageViewType(new String[]{tall}));
        assertEquals(7, LiveItemListAdapter.getImageViewType(new String[]{wide, tall}));
        assertEquals(8, LiveItemListAdapter.getImageViewType(new String[]{tall, wide}));
        assertEquals(10, LiveItemListAdapter.getImageViewType(new String[]{tall, wide, wide}));
        assertEquals(11, LiveItemListAdapter.getImageViewType(new String[]{wide, tall, tall, tall}));
        assertEquals(12, LiveItemListAdapter.getImageViewType(new String[]{tall, wide, wide, wide}));
        assertEquals(13, LiveItemListAdapter.getImageViewType(new String[]{square, wide, wide, wide}));
        assertEquals(14, LiveItemListAdapter.getImageViewType(new String[]{"http://h/unknown.jpg", tall, tall, tall, tall}));
        assertEquals(16, LiveItemListAdapter.getImageViewType(new String[6]));
        assertEquals(21, LiveItemListAdapter.getImageViewType(new String[9]));
    }

    @Test
    public void everyGridBindsItsPictures() throws Exception {
        signIn("13800000001", "123456");
        LiveContentListActivity activity = open(3);
        List<LiveItem> items = new ArrayList<>();
        // For each count from 1 to 9, three items are built whose first image is wide, tall or
        // square. Only the first URL has a size suffix.
        String[] shapes = {"_1000x800", "_800x1000", "_800x800"};
        for (int n = 1; n <= 9; n++) {
            for (String shape : shapes) {
                JsonArray images = new JsonArray();
                for (int i = 0; i < n; i++) {
                    images.add("http://h/p" + i + (i == 0 ? shape : "") + ".jpg");
                }
                items.add(MyGsonUtils.gson.fromJson(Store.obj("type", 3, "content", Store.obj("images", images).toString()), LiveItem.class));
            }
        }
        LiveItemListAdapter adapter = new LiveItemListAdapter(items, null, activity);
        for (int i = 0; i < items.size(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list(activity), adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Items come in groups of three per count, so item i has n = i / 3 + 1 images. For i =
            // 4, n = 2, so ivPicture2 must be tagged and ivPicture3 must be absent from that
            // layout. At n = 9 there is no further slot to check.
            int n = i / 3 + 1;
            assertNotNull(holder.itemView.findViewById(PICTURES[n - 1]).getTag());
            assertNull(n < 9 ? holder.itemView.findViewById(PICTURES[n]) : null);
        }
    }
}
