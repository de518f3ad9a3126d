/*
 * Robolectric tests, run through ServerTest, of the app's behaviour from start-up through sign-in
 * and sign-out. They check the guest state on first start, the screens wired into the core
 * managers, and the results of sign-in and logout. Checks read app-wide session state through
 * GuestUtils and BaseApplication after driving activities, so the order of steps inside each test
 * matters.
 */
package com.zenvolio.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.aliplayer.AliLiveVideoPlayFragment;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.order.OrderManager;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends ServerTest {

    @Test
    public void guestStartsOnIndexAndIsSentToSignIn() throws Exception {
        // The application must be AppApplication, which the casts in the other tests also rely on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // setup runs create, start and resume, so the views are ready to read.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = controller.get();
        // Before any sign-in, the user text shows the guest nickname.
        assertEquals("游客", ((TextView) index.findViewById(R.id.tv_user)).getText().toString());
        // the first start takes a guest session, and the home page shows the server's sections with it
        final RecyclerView home = (RecyclerView) index.findViewById(R.id.shop_list);
        // The list is filled only after a reply arrives, so the count is awaited rather than read
        // at once; exactly 31 items are expected.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.getAdapter().getItemCount() == 31;
            }
        });
        assertEquals("游客", BaseApplication.getCurrentUserRole(3029).getNickname());
        // The pause and resume cycle comes before the account label and content checks, so those
        // read the activity's state after a resume.
        controller.pause().resume();
        assertTrue(GuestUtils.isGuest());
        assertEquals("登录", ((TextView) index.findViewById(R.id.tv_account)).getText().toString());
        // For a guest, the content container holds no fragment here.
        assertNull(index.getSupportFragmentManager().findFragmentById(R.id.fl_content));

        // For a guest, checkLogin returns true and starts LoginActivity with "from" 2, the same
        // value that logout with true sends below.
        assertTrue(GuestUtils.checkLogin(index));
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("from", 0));
    }

    @Test
    public void startRegistersTheAppsScreens() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Each check confirms that start-up has registered one of the app's classes with a core
        // manager, read back through what that manager returns.
        assertTrue(ShareDialogManager.getShareDialog() instanceof ShareDialog);
        assertEquals(PersonalProfileActivity.class.getName(),
                PersonalPageManager.newIntent(app, 20011).getComponent().getClassName());
        Intent order = OrderManager.newIntent(app, "room");
        assertEquals(OutdoorsOrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("room", order.getStringExtra("keys"));
        // The order intent carries the given key under "keys" and type 11.
        assertEquals(11, order.getIntExtra("type", 0));
        // The rescue intent carries the given id under "club_id".
        assertEquals(5, app.getRescueTaskIntent(app, 5).getLongExtra("club_id", 0));
        assertEquals(AliLiveVideoPlayFragment.class, app.getClazz());
    }

    @Test
    public void logoutOpensSignInWithFrom() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // logout with true opens LoginActivity with "from" 2, and logout with false sends "from"
        // 4; each result is read as the next started activity.
        app.logout(app, true);
        Intent visitor = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), visitor.getComponent().getClassName());
        assertEquals(2, visitor.getIntExtra("from", 0));
        app.logout(app, false);
        assertEquals(4, shadowOf(app).getNextStartedActivity().getIntExtra("from", 0));
    }

    @Test
    public void signInStoresTheSessionAndOpensIndex() throws Exception {
        // A correct account and password finish the login screen and start IndexActivity.
        LoginActivity login = signIn("13800000001", "123456");
        assertTrue(login.isFinishing());
        assertEquals(IndexActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(GuestUtils.isGuest());
        // The ids stored after sign-in are exactly the ones this test expects: user 1001, role
        // 20011 under 3029, and 20012 for 1000.
        assertEquals(Long.valueOf(1001), BaseApplication.getUserId_2());
        assertEquals(20011, BaseApplication.getCurrentUserRole(3029).getId());
        assertEquals(20012, BaseApplication.getRoleIdByInterestId(1000));
        // A new IndexActivity shows the signed-in nickname in place of the guest text.
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        assertEquals("山野行者", ((TextView) index.findViewById(R.id.tv_user)).getText().toString());
    }

    @Test
    public void refusedSignInStaysOnTheScreen() throws Exception {
        // A wrong password shows an error toast, leaves the screen open, starts no activity and
        // keeps the guest session.
        LoginActivity wrong = signIn("13800000001", "000000");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(GuestUtils.isGuest());

        // The reset makes the next check read only the toast from the empty-account attempt.
        ShadowToast.reset();
        // An empty account is refused with a prompt toast before anything else, and the screen
        // stays open.
        LoginActivity empty = signIn("", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        signIn("13800000002", "654321");
        // Setting up LoginActivity with "from" 4, the value logout with false sends, ends the
        // signed-in session: the app is a guest again and the role under 3029 is gone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", 4);
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertTrue(GuestUtils.isGuest());
        assertNull(BaseApplication.getCurrentUserRole(3029));
    }
}
