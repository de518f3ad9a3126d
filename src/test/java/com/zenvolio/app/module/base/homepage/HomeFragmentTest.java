/*
 * Runs the home page of the index screen against the test server and checks what the home adapter
 * shows and what its rows do. openHome signs in, binds the screen to an instance id, and waits for
 * the first goods page. row, layout and scrollToEnd bring rows into a fixed 480 by 800 viewport so
 * their views can be read and clicked. The static controller lets a test pause and resume the same
 * screen. Tests read and change server.store directly; the two that alter the shipped data restart
 * the server in a finally block.
 */
package com.zenvolio.app.module.base.homepage;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.shopping.activity.GoodsLikerActivity;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.server.Store;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page shares the index with the content tabs: a screen twice the default height gives it the default room. */
@Config(qualifiers = "h940dp")
public class HomeFragmentTest extends ServerTest {

    /**
     * Set by openHome and used by tests that pause or resume the screen; it always refers to the
     * most recently opened home.
     */
    static ActivityController<IndexActivity> controller;

    /** Signs in and opens the index screen, bound to iid, until the first goods or flow page is in. */
    static IndexActivity openHome(String account, String password, long iid) throws Exception {
        signIn(account, password);
        controller = Robolectric.buildActivity(IndexActivity.class).create();
        // bindIid is a private field of the activity base class. It is written by reflection after
        // create() and before start() and resume(), so it already holds the given id when the
        // screen comes up.
        Field bindIid = com.zenvolio.core.activity.SuperActivity.class.getDeclaredField("bindIid");
        bindIid.setAccessible(true);
        bindIid.setLong(controller.get(), iid);
        final IndexActivity index = controller.start().resume().visible().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than 20 items means goods have arrived, since the ten sections and the
                // footer slot make only 11.
                return adapter(index).getItemCount() > 20;
            }
        });
        return index;
    }

    static IndexActivity openHome() throws Exception {
        return openHome("13800000001", "123456", 3029);
    }

    static RecyclerView list(IndexActivity index) {
        return (RecyclerView) index.findViewById(R.id.shop_list);
    }

    static HomeAdapter adapter(IndexActivity index) {
        return (HomeAdapter) list(index).getAdapter();
    }

    /** Scrolls the row at position into view and returns it. */
    static View row(IndexActivity index, int position) {
        // The layout manager binds only rows inside the viewport, so the row is scrolled in and
        // laid out before findViewByPosition looks for it.
        list(index).scrollToPosition(position);
        layout(index);
        View view = list(index).getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, view);
        return view;
    }

    static void layout(IndexActivity index) {
        RecyclerView list = list(index);
        // Idling first lets adapter changes posted to the main thread land before the measure.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480 by 800 pass gives every call the same viewport, so which rows are bound
        // depends only on the scroll position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Scrolls down to the last row, as a user does, and lets the load-more delay pass. */
    static void scrollToEnd(IndexActivity index) {
        // Bringing the eighth row from the end into view first means the large scroll below starts
        // near the tail.
        row(index, adapter(index).getItemCount() - 8);
        list(index).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(IndexActivity index) {
        return shadowOf(index).getNextStartedActivity();
    }

    @Test
    public void indexShowsTheServersSectionsThenTheFirstGoodsPage() throws Exception {
        IndexActivity index = openHome();
        HomeAdapter adapter = adapter(index);
        // 10 sections ending in the goods tabs, a footer slot and the first 20 goods
        assertEquals(31, adapter.getItemCount());
        // Position 0 has type 1, the tabs row at 9 has type 5, goods from position 10 have type 6,
        // and the footer at 30 has type 7.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(5, adapter.getItemViewType(9));
        assertEquals(6, adapter.getItemViewType(10));
        assertEquals(7, adapter.getItemViewType(30));
        assertEquals("精选推荐", text(row(index, 1), R.id.title));
        assertEquals("最新", text(row(index, 9), R.id.onlineTimeTxt));
        assertEquals("户外好物 1 号", text(row(index, 10), R.id.goods_name));
    }

    @Test
    public void sortTabsReloadTheGoodsAndScrollingOnLoadsTheNextPage() throws Exception {
        final IndexActivity index = openHome();
        // The browse-count tab in the tabs row sorts the goods by column 2.
        row(index, 9).findViewById(R.id.browseCount).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until row 10 shows a goods card other than the unsorted first one.
                return row(index, 10).findViewById(R.id.goods_name) != null
                        && !"户外好物 1 号".equals(text(row(index, 10), R.id.goods_name));
            }
        });
        // the most browsed goods first: 53 * 15 % 400 = 395
        assertEquals("户外好物 15 号", text(row(index, 10), R.id.goods_name));
        assertEquals("2", adapter(index).getTabSortColumn());

        // reaching the last row asks for page 2 of the same column
        scrollToEnd(index);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 36 is the 31 items of the first page plus 5 goods from page 2, and no further
                // page follows.
                return adapter(index).getItemCount() == 36;
            }
        });
        assertEquals(false, adapter(index).isHasNextPage());
    }

    @Test
    public void afterASignOutTheGuestsSectionsReplaceTheUsersAndItsTabsSort() throws Exception {
        final IndexActivity index = openHome();
        // For the signed-in user, the note in row 3 is already praised.
        assertTrue(row(index, 3).findViewById(R.id.tvDigg).isSelected());
        // The account entry starts the login screen, which is then built from that intent; the
        // wait below requires a guest session afterwards.
        index.findViewById(R.id.tv_account).performClick();
        Robolectric.buildActivity(LoginActivity.class, nextStarted(index)).setup();
        // Pausing and resuming gives the index a fresh resume in which to pick up the signed-out
        // session.
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GuestUtils.isGuest() && !row(index, 3).findViewById(R.id.tvDigg).isSelected();
            }
        });
        // The guest still sees the note's count of 7, just not as praised.
        assertEquals("7", text(row(index, 3), R.id.tvDigg));
        assertEquals(0, ((ViewGroup) index.findViewById(R.id.fl_content)).getChildCount());
        row(index, 9).findViewById(R.id.browseCount).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A guest's sort puts the same goods first as the signed-in user's did.
                return row(index, 10).findViewById(R.id.goods_name) != null
                        && "户外好物 15 号".equals(text(row(index, 10), R.id.goods_name));
            }
        });
    }

    @Test
    public void floatingTabRowShowsOncePastTheTabsAndSortsToo() throws Exception {
        final IndexActivity index = openHome();
        // The list's parent holds the floating tab row as its second child.
        View floating = ((ViewGroup) list(index).getParent()).getChildAt(1);
        assertEquals(View.GONE, floating.getVisibility());
        // Row 12 takes the list past the tabs row at 9, and the small scroll then fires the scroll
        // callback that shows the floating row.
        row(index, 12);
        list(index).scrollBy(0, 10);
        assertEquals(View.VISIBLE, floating.getVisibility());
        // The floating row's sale-count tab sorts by column 3, as the tabs row's own tab would.
        floating.findViewById(R.id.saleCount).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(adapter(index).getTabSortColumn()) && row(index, 10).findViewById(R.id.goods_name) != null
                        && !"户外好物 1 号".equals(text(row(index, 10), R.id.goods_name));
            }
        });
        // the best-selling goods first: 29 * 3 % 90 = 87
        assertEquals("户外好物 3 号", text(row(index, 10), R.id.goods_name));
    }

    static void waitText(final View parent, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // text() is read again on each check, so the parent view must stay bound while
                // waiting.
                return expected.equals(text(parent, id));
            }
        });
    }

    @Test
    public void goodsCardIsPraisedOnceAndItsLikersOpen() throws Exception {
        IndexActivity index = openHome();
        View card = row(index, 10);
        assertEquals("4", text(card, R.id.tvDigg));
        card.findViewById(R.id.tvDigg).performClick();
        waitText(card, R.id.tvDigg, "5");
        assertTrue(card.findViewById(R.id.tvDigg).isSelected());
        // A second click on a praised card must add no praise; the idle runs whatever the click
        // posts before the store is counted.
        card.findViewById(R.id.tvDigg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one stored praise for goods_501 by role 20011 shows the second click added none.
        assertEquals(1, server.store.filter("praises", "keyPoint", "goods_501", "rid", 20011L).size());

        // three avatars, newest first, then "more"
        ViewGroup likers = (ViewGroup) card.findViewById(R.id.llDiggList);
        assertEquals(4, likers.getChildCount());
        // Child 3 of the likers strip opens a personal profile, and child 0 opens the full liker
        // list.
        likers.getChildAt(3).performClick();
        assertEquals(PersonalProfileActivity.class.getName(), nextStarted(index).getComponent().getClassName());
        likers.getChildAt(0).performClick();
        Intent more = nextStarted(index);
        assertEquals(GoodsLikerActivity.class.getName(), more.getComponent().getClassName());
        final GoodsLikerActivity likerScreen = Robolectric.buildActivity(GoodsLikerActivity.class, more).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five entries mark the liker list as loaded.
                return listOf(likerScreen).getCount() == 5;
            }
        });
        assertEquals("山野行者", ((GoodsLikerResponse.PraiseInfos) listOf(likerScreen).getItemAtPosition(4)).getNickname());
    }

    /** The list a plain screen shows. */
    static ListView listOf(android.app.Activity activity) {
        // The content frame holds a single root whose second child is the content; that child is
        // either the list itself or a group with the list first.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View content = root.getChildAt(1);
        return (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
    }

    @Test
    public void praiseRefusedByTheServerLeavesTheCardAsItWas() throws Exception {
        IndexActivity index = openHome();
        // praised meanwhile elsewhere: the server takes no second praise from the same role
        server.store.insert("praises", com.zenvolio.server.Store.obj("keyPoint", "goods_502", "rid", 20011L, "iid", 3029L));
        // Row 11 still offers a praise, because the card was loaded before the praise was inserted
        // into the store.
        View card = row(index, 11);
        assertEquals("喜欢", text(card, R.id.tvDigg));
        card.findViewById(R.id.tvDigg).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The refusal shows only as a toast: the card keeps its label, and the store still holds
        // just the inserted praise.
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals("喜欢", text(row(index, 11), R.id.tvDigg));
        assertEquals(1, server.store.filter("praises", "keyPoint", "goods_502").size());
    }

    @Test
    public void mateCardIsLikedCommentedAndShared() throws Exception {
        IndexActivity index = openHome();
        // Row 4 is the card whose stored praises use the key mate_7.
        View card = row(index, 4);
        assertEquals("喜欢", text(card, R.id.tvDigg));
        card.findViewById(R.id.tvDigg).performClick();
        // With no praises before, the label turns from 喜欢 into the count 1.
        waitText(card, R.id.tvDigg, "1");
        assertEquals(1, server.store.filter("praises", "keyPoint", "mate_7").size());

        card.findViewById(R.id.tvComment).performClick();
        Intent comments = nextStarted(index);
        assertEquals(ComCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("周末东西冲穿越", comments.getStringExtra("extra_title"));
        assertEquals("7", comments.getStringExtra("id"));
        assertEquals(2, comments.getIntExtra("load_type", 0));
        final ComCommentActivity commentScreen = Robolectric.buildActivity(ComCommentActivity.class, comments).setup().get();
        // find returns the first EditText on the comment screen, and the send button is the second
        // child of the box's parent.
        EditText box = find(commentScreen.findViewById(android.R.id.content), EditText.class);
        View send = ((ViewGroup) box.getParent()).getChildAt(1);
        send.performClick();
        // An empty box is refused with a toast before anything is sent.
        assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());
        box.setText("同去");
        send.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One entry in the comment list marks the post as stored and listed again.
                return find(commentScreen.findViewById(android.R.id.content), ListView.class).getCount() == 1;
            }
        });
        // Each entry reads nickname, full-width colon, then the text.
        assertEquals("山野行者：同去", find(commentScreen.findViewById(android.R.id.content), ListView.class).getItemAtPosition(0));

        card.findViewById(R.id.tvRepost).performClick();
        // Reposting shows a dialog rather than starting a screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noteLikersAndAuthorOpenTheirScreens() throws Exception {
        IndexActivity index = openHome();
        View card = row(index, 3);
        assertEquals("7", text(card, R.id.tvDigg));
        assertTrue(card.findViewById(R.id.tvDigg).isSelected());
        ViewGroup likers = (ViewGroup) card.findViewById(R.id.llDiggList);
        // Liker child 1 opens role 20033's profile; child 6 opens the full like list, which then
        // holds 7 entries.
        likers.getChildAt(1).performClick();
        Intent profile = nextStarted(index);
        assertEquals(PersonalProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(20033, profile.getLongExtra("rid", 0));
        likers.getChildAt(6).performClick();
        Intent more = nextStarted(index);
        assertEquals(CommonLikeActivity.class.getName(), more.getComponent().getClassName());
        final CommonLikeActivity likeScreen = Robolectric.buildActivity(CommonLikeActivity.class, more).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listOf(likeScreen).getCount() == 7;
            }
        });

        // The avatar opens the author's profile, role 20021, not a liker's.
        card.findViewById(R.id.avatar).performClick();
        assertEquals(20021, nextStarted(index).getLongExtra("rid", 0));
    }

    @Test
    public void sectionItemsTitleLinksAndMoreOpenTheirActions() throws Exception {
        IndexActivity index = openHome();
        View rect = row(index, 1);
        // The section title, a picture and a grid cell each start a screen whose intent data is
        // that item's own link.
        rect.findViewById(R.id.action_title).performClick();
        assertEquals("https://h5.zenvolio.example/app/recommend", nextStarted(index).getDataString());
        rect.findViewById(R.id.img_view2).performClick();
        assertEquals("https://h5.zenvolio.example/app/recommend/3", nextStarted(index).getDataString());
        View grid = row(index, 2);
        grid.findViewById(R.id.function_more).performClick();
        assertEquals("https://h5.zenvolio.example/app/play", nextStarted(index).getDataString());
        ((ViewGroup) grid.findViewById(R.id.gridView)).getChildAt(1).performClick();
        assertEquals("https://h5.zenvolio.example/app/play/camp", nextStarted(index).getDataString());
    }

    @Test
    public void bannerAndGridPagerRoll() throws Exception {
        IndexActivity index = openHome();
        // Row 0 holds the banner pager as its first child.
        ViewPager banner = (ViewPager) ((ViewGroup) row(index, 0)).getChildAt(0);
        assertEquals(0, banner.getCurrentItem());
        // 5100 ms of main-thread time moves the banner on by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(1, banner.getCurrentItem());
        banner.getChildAt(0).performClick();
        assertTrue(nextStarted(index).getDataString().startsWith("https://h5.zenvolio.example/app/topic/"));

        // The grid pager need not start at page 0, so its start is read first and the same idle
        // must advance it by one.
        ViewPager grid = (ViewPager) row(index, 8).findViewById(R.id.grid_pager);
        int gridPage = grid.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(gridPage + 1, grid.getCurrentItem());
    }

    @Test
    public void videoPlaysInlineStopsOnPauseAndOpensFullScreen() throws Exception {
        IndexActivity index = openHome();
        View video = row(index, 5);
        View banner = video.findViewById(R.id.bannar_img);
        banner.performClick();
        // The cover image turning invisible means the video is playing inline.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        video.findViewById(R.id.video_player).performClick();
        Intent full = nextStarted(index);
        assertEquals("https://yun.zenvolio.example/video/5.mp4", full.getDataString());
        // The full-screen player is asked for landscape through a string extra.
        assertEquals("SCREEN_ORIENTATION_LANDSCAPE", full.getStringExtra("orientation"));
        // Pausing the index stops the inline video and brings the cover back.
        controller.pause();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // back on screen, the most visible row is the video and it plays by itself
        controller.resume();
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void shareGoodsCardOpensTheShareDialogForABuyer() throws Exception {
        IndexActivity index = openHome();
        row(index, 10).findViewById(R.id.goods_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(dialog.findViewById(R.id.leftBtn));
    }

    @Test
    public void aReloadWithoutTheGoodsTabsOrSomePicturesKeepsTheLastGoodsAndNoOldAction() throws Exception {
        final IndexActivity index = openHome();
        // Cuts section 2 down to its first picture under a new title, then drops section 10, the
        // goods tabs, from the stored sections.
        JsonObject rect = server.store.byId("home_sections", 2);
        JsonArray pictures = new JsonArray();
        pictures.add(rect.getAsJsonArray("content").get(0));
        Store.update(rect, "content", pictures, "title", Store.obj("showType", 1, "text", "新推荐"));
        server.store.all("home_sections").remove(server.store.byId("home_sections", 10));
        try {
            ((HomeFragment) index.getSupportFragmentManager().findFragmentById(R.id.index_content)).loadNetWorkData();
            // The new title in row 1 marks the reload as bound.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "新推荐".equals(text(row(index, 1), R.id.title));
                }
            });
            // 9 sections, the 20 goods already shown, the footer
            assertEquals(30, adapter(index).getItemCount());
            // Position 28 is still a goods card, since with one section fewer the goods start at 9
            // instead of 10.
            assertEquals(6, adapter(index).getItemViewType(28));
            View picture = row(index, 1).findViewById(R.id.img_view2);
            // peek does not consume the queue, so seeing the same object after the click shows the
            // dropped picture's slot started nothing.
            Intent last = shadowOf(index).peekNextStartedActivity();
            picture.performClick();
            assertTrue(last == shadowOf(index).peekNextStartedActivity());
        } finally {
            // the next tests get the data as shipped
            stopServer();
            startServer();
        }
    }

    @Test
    public void aGoodsTabRowWithoutTabsBindsWithNoSortColumn() throws Exception {
        // Emptying section 10's content leaves the goods tabs row with no tabs at all.
        Store.update(server.store.byId("home_sections", 10), "content", new JsonArray());
        try {
            signIn("13800000001", "123456");
            final IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // 11 items are the ten sections and the footer slot, with no goods page.
                    return adapter(index).getItemCount() == 11;
                }
            });
            assertEquals(View.GONE, row(index, 9).findViewById(R.id.onlineTime).getVisibility());
            // With no tabs there is no sort column, which reads as an empty string.
            assertEquals("", adapter(index).getTabSortColumn());
        } finally {
            // the next tests get the data as shipped
            stopServer();
            startServer();
        }
    }

    /**
     * Depth-first from root itself, returns the first view of the given type in child order, or
     * null if none is found.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
