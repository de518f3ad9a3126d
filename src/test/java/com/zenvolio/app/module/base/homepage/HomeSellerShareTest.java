/*
 * Drives the goods-card share flow for the seller account on interest 3029, through a
 * recommend-words dialog whose left button submits and whose right button skips. Submitting blank
 * words shows the toast "输入的内容不能为空" and keeps the dialog open. Submitting text stores it on the
 * server and in local preferences, then opens a separate share dialog. Skipping opens the share
 * dialog without writing any recommend row.
 */
package com.zenvolio.app.module.base.homepage;

import android.app.Dialog;
import android.widget.EditText;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.config.SharedPreferencesIds;
import com.zenvolio.app3029.R;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.zenvolio.app.module.base.homepage.HomeFragmentTest.openHome;
import static com.zenvolio.app.module.base.homepage.HomeFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** A seller shares a goods card with or without recommend words (account 2 sells). */
public class HomeSellerShareTest extends ServerTest {

    @Test
    public void blankWordsAreRefusedAndWordsAreSentBeforeSharing() throws Exception {
        // The third argument of openHome is the interest page to open, here 3029.
        IndexActivity index = openHome("13800000002", "654321", 3029);
        row(index, 10).findViewById(R.id.goods_share).performClick();
        // The words dialog is held in a final local because the wait below polls whether it has
        // closed.
        final Dialog words = ShadowDialog.getLatestDialog();
        // Pressing submit with the field still empty must be refused, so the toast is checked and
        // the dialog must still be showing.
        words.findViewById(R.id.leftBtn).performClick();
        assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(words.isShowing());

        ((EditText) words.findViewById(R.id.recommend_words)).setText("轻便耐用");
        words.findViewById(R.id.leftBtn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !words.isShowing();
            }
        });
        // Rid 20021 is the role this seller signs in as; row 10 carries goods 501, and the server
        // row for that pair must hold the submitted words.
        assertEquals("轻便耐用", server.store.find("goods_recommends", "rid", 20021L, "goodsId", 501L).get("content").getAsString());
        // The same words are also kept locally under a key built from goods id 501, with an empty
        // default so a missing entry fails the comparison.
        assertEquals("轻便耐用", SharedPreferencesUtils.getString(SharedPreferencesIds.getGoodsLastRecommendWordsKey(501), ""));
        Dialog share = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new object, proving the share dialog replaced the words
        // dialog rather than the words dialog staying on top.
        assertNotSame(words, share);
        assertTrue(share.isShowing());
    }

    @Test
    public void shareWithoutWordsSkipsTheServer() throws Exception {
        IndexActivity index = openHome("13800000002", "654321", 3029);
        row(index, 11).findViewById(R.id.goods_share).performClick();
        Dialog words = ShadowDialog.getLatestDialog();
        // The right button skips the words, so the words dialog closes and the next dialog shown
        // is the share dialog.
        words.findViewById(R.id.rightBtn).performClick();
        assertFalse(words.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Goods 502 sits on row 11; an empty filter shows the skip path sent no recommend words to
        // the server.
        assertTrue(server.store.filter("goods_recommends", "goodsId", 502L).isEmpty());
    }
}
