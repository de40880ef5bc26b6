/*
 * Exercises the user-center component under Robolectric: routing to its pages, a linked-accounts
 * screen that lists third-party platforms with their bind states, binding through a third-party
 * authorisation page, unbinding through a confirmation dialog, signing in and out, and the login
 * interceptor. Tests tap list rows, answer the authorisation page by building it from the intent
 * the screen started for a result and handing its result back, and read bind states by laying the
 * list out. Rx IO work runs synchronously unless a test swaps or resets the hook; tearDown resets
 * the hook and signs out. Each instance signs in under its own nanoTime-based account name.
 */
package com.nd.sdp.uc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.app.factory.shoukaiwuye.Screens;
import com.nd.sdp.uc.interceptor.InterceptorCallback;
import com.nd.sdp.uc.interceptor.InterceptorParam;
import com.nd.sdp.uc.ui.activity.UcThirdAccountsActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.ConfigBean;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.uc.authentication.UCAuthenticationManager;
import com.nd.uc.authentication.ui.UcLoginActivity;
import com.nd.uc.thirdLogin.ThirdLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static com.nd.app.factory.shoukaiwuye.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UcComponentTest {
    /**
     * Row positions in the full list, whose order WeChat, QQ, Weibo is asserted in the states
     * test; tap and states index by them, so they hold only while all three platforms are offered.
     */
    private static final int WECHAT = 0;
    private static final int QQ = 1;
    private static final int WEIBO = 2;

    /** The account service lives as long as the process: each test signs in accounts of its own. */
    private final String me = "user" + System.nanoTime();

    @Before
    public void setUp() {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        UCAuthenticationManager.getInstance().logout();
    }

    /** Signs an account in on the sign-in page that a screen opened. */
    private static void signInOn(Activity from, String account) {
        // Takes the sign-in intent the screen started, builds that page, types the account and
        // signs in; idling lets the waiting screen receive the outcome.
        Intent opened = Screens.started(from, UcLoginActivity.class);
        assertNotNull(opened);
        Activity login = Robolectric.buildActivity(UcLoginActivity.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.uc_login_account)).setText(account);
        login.findViewById(R.id.uc_login_sign_in).performClick();
        Screens.idle();
    }

    private static UcThirdAccountsActivity openAccounts() {
        // The cast holds only if the route resolves to the accounts screen; idling lets the
        // initial state load finish.
        UcThirdAccountsActivity screen = (UcThirdAccountsActivity) Screens.open("cmp://com.nd.sdp.uc_component/thirdAccounts");
        Screens.idle();
        return screen;
    }

    private static void tap(UcThirdAccountsActivity screen, int row) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(row), row, row);
        Screens.idle();
    }

    private static List<String> states(UcThirdAccountsActivity screen) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The list gets its child rows only once it is measured and laid out (here 480x800); each
        // entry reads "platform:status", for example "Weibo:Linked".
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            states.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_third_account)).getText() + ":"
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_bind_status)).getText());
        }
        return states;
    }

    /** Answers the third-party authorisation page that a bind opened, as the user does, and lets the screen take the answer. */
    private static void authorise(UcThirdAccountsActivity screen, String account) {
        answerAuthorisation(screen, account);
        Screens.idle();
    }

    /** Answers the third-party authorisation page that a bind opened; the screen's main thread has not run since. */
    private static void answerAuthorisation(UcThirdAccountsActivity screen, String account) {
        // Skips the for-result intents that came before it, so each call consumes the oldest
        // pending authorisation request.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        while (!request.intent.getComponent().getClassName().equals(ThirdLoginActivity.class.getName())) {
            request = shadowOf(screen).getNextStartedActivityForResult();
        }
        Activity page = Robolectric.buildActivity(ThirdLoginActivity.class, request.intent).setup().get();
        // A null account means the user cancels instead of allowing.
        if (account == null) {
            page.findViewById(R.id.thirdlogin_cancel).performClick();
        } else {
            ((EditText) page.findViewById(R.id.thirdlogin_account)).setText(account);
            page.findViewById(R.id.thirdlogin_allow).performClick();
        }
        // Delivers the page's result code and data to the screen as an activity result;
        // main-thread work is not run here, which the destroyed-screen test depends on.
        shadowOf(screen).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /**
     * Signs in, opens the screen and binds Weibo to the account "<me>_wb", leaving a toast and the
     * Weibo row linked.
     */
    private UcThirdAccountsActivity signedInWithWeiboBound() {
        UCAuthenticationManager.getInstance().login(me);
        UcThirdAccountsActivity screen = openAccounts();
        tap(screen, WEIBO);
        authorise(screen, me + "_wb");
        return screen;
    }

    @Test
    public void hostCreatesTheComponentWhosePagesOpenTheAccountsAndSignInScreens() {
        assertTrue(AppFactory.instance().getComponent("com.nd.sdp.uc_component") instanceof UcComponent);
        assertTrue(Screens.open("cmp://com.nd.sdp.uc_component/thirdAccounts") instanceof UcThirdAccountsActivity);
        assertTrue(Screens.open("cmp://com.nd.sdp.uc_component/login?open_guest_mode=false") instanceof UcLoginActivity);
    }

    @Test
    public void screenShowsEachOfferedPlatformWithItsBindStateFromUcOrOrg() {
        UcThirdAccountsActivity screen = signedInWithWeiboBound();
        assertEquals(Arrays.asList("WeChat:Not linked", "QQ:Not linked", "Weibo:Linked"), states(screen));
        assertEquals("Linked accounts", String.valueOf(screen.getSupportActionBar().getTitle()));

        ((ConfigBean) AppFactory.instance().getConfigManager().getComponentConfigBean("com.nd.sdp.uc_component"))
                .setProperty("uc_login_scene", "0");
        assertEquals(Arrays.asList("WeChat:Not linked", "QQ:Not linked", "Weibo:Linked"), states(openAccounts()));

        ((ConfigBean) AppFactory.instance().getConfigManager().getComponentConfigBean("com.nd.sdp.uc_component"))
                .setProperty("third_login_platforms", "qq");
        assertEquals(Arrays.asList("QQ:Not linked"), states(openAccounts()));
    }

    @Test
    public void statesReloadOnResumeUnderTheLoadingDialogAndStayWhenLoadingFails() throws Exception {
        UCAuthenticationManager.getInstance().login(me);
        ActivityController<UcThirdAccountsActivity> controller = Robolectric.buildActivity(UcThirdAccountsActivity.class,
                AppFactory.instance().getPage(RuntimeEnvironment.getApplication(),
                        new PageUri("cmp://com.nd.sdp.uc_component/thirdAccounts")).getIntent()).setup();
        UcThirdAccountsActivity screen = controller.get();
        tap(screen, WEIBO);
        authorise(screen, me + "_wb");
        // The service unlinks it, but the session ends before the screen asks again.
        UCAuthenticationManager.getInstance().getCurrentUser().unbindThirdUser("weibo-app", "weibo", me + "_wb");
        // Three hours of main-looper time is what this file uses to let the signed-in session
        // lapse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));

        // The TestScheduler holds the IO reload until triggerActions, so the loading dialog can be
        // seen while the reload waits.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        // Resuming starts the reload; because the session has lapsed the load fails and Weibo
        // keeps its earlier "Linked", even though the service has unlinked it.
        controller.pause().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(text(R.string.uc_component_loading), ((TextView) loading.findViewById(R.id.message)).getText().toString());
        io.triggerActions();
        Screens.idle();
        assertFalse(loading.isShowing());
        assertEquals("Weibo:Linked", states(screen).get(WEIBO));
    }

    @Test
    public void bindLinksAnAccountThroughTheThirdPartyLogin() {
        UcThirdAccountsActivity screen = signedInWithWeiboBound();
        assertEquals(text(R.string.uc_component_third_account_bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Weibo:Linked", states(screen).get(WEIBO));

        tap(screen, WECHAT);
        // Tapping WeChat before its app package is installed gives the not-installed toast and
        // opens nothing; after installation, a cancelled authorisation leaves the row unlinked and
        // an allowed one links it.
        assertEquals(text(R.string.uc_component_apk_not_installed), ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(screen.getPackageManager()).installPackage(wechat);
        tap(screen, WECHAT);
        authorise(screen, null);
        assertEquals("WeChat:Not linked", states(screen).get(WECHAT));
        tap(screen, WECHAT);
        authorise(screen, me + "_wx");
        assertEquals("WeChat:Linked", states(screen).get(WECHAT));

        // A second account that tries to bind the same Weibo account must get the already-bound
        // error.
        UCAuthenticationManager.getInstance().login(me + "bob");
        UcThirdAccountsActivity bobs = openAccounts();
        tap(bobs, WEIBO);
        authorise(bobs, me + "_wb");
        assertEquals(text(R.string.uc_component_error_third_account_has_bind), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBindThatEndsAfterItsScreenIsGoneTellsNothing() throws Exception {
        RxJavaHooks.reset(); // the bind runs on an io thread of its own
        UCAuthenticationManager.getInstance().login(me);
        Activity launcher = Screens.launcher();
        AppFactory.instance().goPage(launcher, "cmp://com.nd.sdp.uc_component/thirdAccounts");
        ActivityController<UcThirdAccountsActivity> accounts = Robolectric.buildActivity(UcThirdAccountsActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        // The initial state load runs on a real thread here, so the test waits until the Weibo row
        // has loaded before tapping.
        Screens.waitFor(() -> "Weibo:Not linked".equals(states(accounts.get()).get(WEIBO)), 5000);
        tap(accounts.get(), WEIBO);
        answerAuthorisation(accounts.get(), me + "_wb");
        // The screen is destroyed after the authorisation answer reaches it but before the bind,
        // still running on its IO thread, completes.
        accounts.pause().stop().destroy();

        // Waits until the service lists a bound account, which shows the bind went through; any
        // exception while asking fails the test at once.
        Screens.waitFor(() -> {
            try {
                return !UCAuthenticationManager.getInstance().boundAccounts().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000);
        // The short sleep and the idle give any callback the bind posted a chance to run; no toast
        // may follow.
        Thread.sleep(100);
        Screens.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindWithNobodySignedInChecksTheLoginFirst() {
        // With nobody signed in, tapping Weibo opens the sign-in page first, and the authorisation
        // page follows the sign-in.
        UcThirdAccountsActivity screen = openAccounts();
        tap(screen, WEIBO);
        signInOn(screen, me);
        authorise(screen, me + "_wb");
        assertEquals("Weibo:Linked", states(screen).get(WEIBO));

        UCAuthenticationManager.getInstance().logout();
        tap(screen, QQ);
        // After sign-out, tapping QQ opens sign-in again; destroying that page without signing in
        // must end the bind with the failure toast.
        Robolectric.buildActivity(UcLoginActivity.class, Screens.started(screen, UcLoginActivity.class)).setup().destroy();
        Screens.idle();
        assertEquals(text(R.string.uc_component_third_account_bind_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbindUnlinksAConfirmedAccountAndTellsServerErrors() throws Exception {
        UcThirdAccountsActivity screen = signedInWithWeiboBound();
        // Tapping a linked row asks for confirmation; confirming unlinks it with a success toast
        // and the row reads "Not linked".
        tap(screen, WEIBO);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.uc_component_third_account_unbind_message),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(text(R.string.uc_component_third_account_unbind_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Weibo:Not linked", states(screen).get(WEIBO));

        tap(screen, WEIBO);
        authorise(screen, me + "_wb");
        // The rebound account is unlinked at the service, but the screen still shows it linked, so
        // it asks to unbind and the service's reply gives the not-bound toast.
        UCAuthenticationManager.getInstance().getCurrentUser().unbindThirdUser("weibo-app", "weibo", me + "_wb");
        tap(screen, WEIBO);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(text(R.string.uc_component_error_third_account_not_bind), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheUnlinkQuestionLeavesTheListTappable() {
        UcThirdAccountsActivity screen = signedInWithWeiboBound();
        tap(screen, WEIBO);
        Dialog question = ShadowDialog.getLatestDialog();
        // Back dismisses the question, and the next tap must build and show a new dialog instead
        // of reusing the dismissed one.
        question.onBackPressed();
        Screens.idle();
        assertFalse(question.isShowing());
        tap(screen, WEIBO);
        assertNotSame(question, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unbindAfterTheSessionEndedSignsInAgainAndRetries() {
        UcThirdAccountsActivity screen = signedInWithWeiboBound();
        // The session lapses before the unbind, so confirming opens sign-in; after signing in the
        // unbind is retried and must report success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        tap(screen, WEIBO);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        signInOn(screen, me);
        assertEquals(text(R.string.uc_component_third_account_unbind_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInAndOutChangesTheUidAndReachesTheComponents() {
        Activity login = Screens.open("cmp://com.nd.sdp.uc_component/login");
        ((EditText) login.findViewById(R.id.uc_login_account)).setText(me);
        login.findViewById(R.id.uc_login_sign_in).performClick();
        // Signing in on the page sets a positive app uid, and calling login again with the same
        // name must return that same uid.
        long uid = AppFactory.instance().getUid();
        assertTrue(uid > 0);
        assertEquals(uid, UCAuthenticationManager.getInstance().login(me));

        Activity again = Screens.open("cmp://com.nd.sdp.uc_component/login");
        // Reopening the login page shows the signed-in state; signing out must zero the app uid
        // and clear the current user.
        assertEquals("Signed in as user " + uid, ((TextView) again.findViewById(R.id.uc_login_state)).getText().toString());
        again.findViewById(R.id.uc_login_sign_out).performClick();
        assertEquals(0, AppFactory.instance().getUid());
        assertNull(UCAuthenticationManager.getInstance().getCurrentUser());
    }

    @Test
    public void loginCheckGoesOnOnlyWithALiveSession() {
        final List<String> outcome = new ArrayList<>();
        // Records each interceptor outcome in order, so the list shows the whole sequence across
        // the three checks.
        InterceptorCallback callback = new InterceptorCallback() {
            @Override
            public void onContinue(InterceptorParam param) {
                outcome.add("continue");
            }

            @Override
            public void onInterrupt(Throwable exception) {
                outcome.add("interrupt");
            }
        };
        Activity from = Screens.launcher();
        UCAuthenticationManager.getInstance().login(me);
        // With a live session the check continues at once and opens no sign-in page.
        InterceptorManager.getInstance().doCheckPersonLoginWithInterceptions(new InterceptorParam().withContext(from), callback);
        assertEquals(Arrays.asList("continue"), outcome);
        assertNull(Screens.started(from, UcLoginActivity.class));

        // After the session lapses the check opens sign-in and continues only after the user signs
        // in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        InterceptorManager.getInstance().doCheckPersonLoginWithInterceptions(new InterceptorParam().withContext(from), callback);
        signInOn(from, me);
        assertEquals(Arrays.asList("continue", "continue"), outcome);

        UCAuthenticationManager.getInstance().logout();
        // When signed out, the check opens sign-in; destroying that page without signing in must
        // interrupt.
        InterceptorManager.getInstance().doCheckPersonLoginWithInterceptions(new InterceptorParam().withContext(from), callback);
        Robolectric.buildActivity(UcLoginActivity.class, Screens.started(from, UcLoginActivity.class)).setup().destroy();
        assertEquals(Arrays.asList("continue", "continue", "interrupt"), outcome);
    }
}
