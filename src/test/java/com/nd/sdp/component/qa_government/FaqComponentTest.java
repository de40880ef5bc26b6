package com.nd.sdp.component.qa_government;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.app.factory.shoukaiwuye.Screens;
import com.nd.app.factory.shoukaiwuye.Screens.EventProbe;
import com.nd.sdp.component.qa_government.ui.MainToolBtnView;
import com.nd.sdp.component.qa_government.ui.PublishToolbar;
import com.nd.sdp.component.qa_government.ui.activity.PublishActivity;
import com.nd.sdp.component.qa_government.ui.debug.DebugActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.ui.WebViewActivity;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.uc.authentication.ui.UcLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.nd.app.factory.shoukaiwuye.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaqComponentTest {
    private static final String H5 = "http://h5.dev.example/#/";

    @After
    public void tearDown() {
        // Only homeButtonsAddAQuestionAndSearchOnceSignedIn logs in; logging out here keeps that
        // user from reaching later tests.
        if (UCManager.getInstance().getCurrentUser() != null) {
            UCManager.getInstance().logout();
        }
    }

    private static String urlOf(Activity screen) {
        // Returns the web address a screen was opened with, including the _maf parameters the
        // component adds.
        return screen.getIntent().getStringExtra(WebViewActivity.EXTRA_URL);
    }

    private static String title(Activity screen) {
        return String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void startRegistersTheBridgeButtonsObserversAndEvents() {
        AppFactory host = AppFactory.instance();
        assertTrue(host.getComponent(QAGovernmentComponent.IFAQ_COMPONENT_ID) instanceof QAGovernmentComponent);
        assertTrue(host.getJsObjects().get("biz.ifaq") instanceof QAJsBridge);
        assertEquals(text(R.string.qa_government_share), host.getMenu(QAGovernmentComponent.MenuId.SHARE).get("key_menu_name"));
        assertEquals(QAGovernmentComponent.MenuEvent.POPUP_WINDOW,
                host.getMenu(QAGovernmentComponent.MenuId.POPUP).get("key_menu_click_event_name"));
        for (String route : new String[]{"", "addanswer", "search", "publish"}) {
            // Each listed route under the H5 base must have at least one webview observer.
            assertFalse(route, host.getWebviewObservers(H5 + route).isEmpty());
        }
        // On publish, the observer at index 1 is the publish one, so that list holds at least two
        // observers.
        assertTrue(host.getWebviewObservers(H5 + "publish").get(1) instanceof PublishWebviewObserver);
        assertTrue(IFAQ.isCensorCheckEnable());
        assertEquals("#E53935", IFAQ.getSensitiveHighlightColor());
    }

    @Test
    public void eachPageOpensItsUrlAndTitle() {
        Activity home = Screens.open("cmp://com.nd.biz.ifaq-app/main");
        // The home page is the bare H5 base with a back button, no menu and the popup button; its
        // title comes from a string resource.
        assertEquals(H5 + "?_maf_left_button=back&_maf_menu_ids=none&_maf_btn_ids=com_nd_biz_ifaq_app_menu__popup", urlOf(home));
        assertEquals(text(R.string.qa_government_index), title(home));

        // favoriteItem opens its link argument as given and appends the component's parameters
        // with &, since the link already has a query.
        assertEquals("http://web.example/a?b=1&_maf_menu_ids=none&_maf_btn_ids=com_nd_biz_ifaq_app_menu__share",
                urlOf(Screens.open("cmp://com.nd.biz.ifaq-app/favoriteItem?link=http://web.example/a?b=1")));
        Activity messages = Screens.open("cmp://com.nd.biz.ifaq-app/myMessage");
        // Pages without their own button get the title passed as _maf_webview_title, which also
        // becomes the toolbar title.
        assertEquals(H5 + "my/message?_maf_menu_ids=none&_maf_webview_title=My messages", urlOf(messages));
        assertEquals("My messages", title(messages));
        assertEquals(H5 + "my/published?_maf_menu_ids=none&_maf_webview_title=My questions",
                urlOf(Screens.open("cmp://com.nd.biz.ifaq-app/myPost")));
        Activity detail = Screens.open("cmp://com.nd.biz.ifaq-app/questionDetail?id=42");
        // The id argument becomes a path segment: questionDetail?id=42 opens question/42 with the
        // share button.
        assertEquals(H5 + "question/42?_maf_menu_ids=none&_maf_btn_ids=com_nd_biz_ifaq_app_menu__share", urlOf(detail));
        assertEquals(text(R.string.qa_government_detail), title(detail));
        assertEquals(H5 + "rank?_maf_menu_ids=none&_maf_webview_title=Ranking", urlOf(Screens.open("cmp://com.nd.biz.ifaq-app/rank")));
        assertEquals(H5 + "user/7?_maf_menu_ids=none&_maf_btn_ids=com_nd_biz_ifaq_app_menu__share",
                urlOf(Screens.open("cmp://com.nd.biz.ifaq-app/hisIFAQ?userId=7")));
        // Without the required userId or id argument no page is opened, and Screens returns null.
        assertNull(Screens.open("cmp://com.nd.biz.ifaq-app/hisIFAQ"));
        assertNull(Screens.open("cmp://com.nd.biz.ifaq-app/questionDetail"));
        assertTrue(Screens.open("cmp://com.nd.biz.ifaq-app/debug") instanceof DebugActivity);
        assertTrue(Screens.open("cmp://com.nd.biz.ifaq-app/faqPublish") instanceof PublishActivity);
        // rank can be opened, but fetching it through getPage throws IllegalStateException with
        // the message "invalidate page".
        try {
            AppFactory.instance().getPage(Screens.launcher(), new PageUri("cmp://com.nd.biz.ifaq-app/rank"));
            throw new AssertionError("getPage of rank");
        } catch (IllegalStateException expected) {
            assertEquals("invalidate page", expected.getMessage());
        }
    }

    @Test
    public void observerTitlesEachPageByItsRoute() {
        String[][] routes = {{"addanswer?id=1", "Answer"}, {"addanswer/question", "Answer"}, {"publish", "Ask a question"},
                {"question/9", "Question"}, {"search", "Search"}};
        for (String[] route : routes) {
            // Titles here are set by the observers from the route alone; both addanswer forms get
            // the Answer title.
            assertEquals(route[0], route[1], title(Screens.open(H5 + route[0])));
        }
    }

    @Test
    public void shareButtonAsksThePageForShareInfo() {
        EventProbe probe = EventProbe.register();
        Activity detail = Screens.open("cmp://com.nd.biz.ifaq-app/questionDetail?id=42");
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        assertEquals(text(R.string.qa_government_share), menu.getItem(0).getTitle());
        // Triggering the share item sends the get-share-info event with the page URL stripped of
        // its _maf parameters.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        assertEquals(H5 + "question/42", probe.last("ifaq_event_get_share_infomation").get("url"));
    }

    @Test
    public void popupButtonShowsTheMenuWhoseRowsOpenTheirPages() {
        Activity home = Screens.open("cmp://com.nd.biz.ifaq-app/main");
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // On the home page the first toolbar item is the popup button.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayoutCompat rows = (LinearLayoutCompat) popup.getContentView().findViewById(R.id.llc_container);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            // Each row click opens a page, and Screens.next takes the activity it started from
            // home.
            opened.add(urlOf(Screens.next(home)));
        }
        assertEquals(Arrays.asList(H5 + "publish?_maf_menu_ids=none&_maf_webview_title=Ask a question",
                H5 + "search?_maf_menu_ids=none&_maf_webview_title=Search",
                H5 + "my/published?_maf_menu_ids=none&_maf_webview_title=My questions",
                H5 + "my/message?_maf_menu_ids=none&_maf_webview_title=My messages"), opened);
        // The popup is expected to be closed once its rows have been used.
        assertFalse(popup.isShowing());
    }

    @Test
    public void homeButtonsAddAQuestionAndSearchOnceSignedIn() {
        Activity home = Screens.open("cmp://com.nd.biz.ifaq-app/main");
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        MainToolBtnView buttons = null;
        // The toolbar's children are scanned for the custom button view, and the last match is
        // kept.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof MainToolBtnView) {
                buttons = (MainToolBtnView) toolbar.getChildAt(i);
            }
        }
        assertNotNull(buttons);
        buttons.findViewById(R.id.qa_government_action_add).performClick();
        // Adding a question opens the native publish screen even when no one is signed in.
        assertTrue(Screens.next(home) instanceof PublishActivity);

        buttons.findViewById(R.id.qa_government_action_search).performClick();
        // Search needs a signed-in user and opens the login screen otherwise.
        assertTrue(Screens.next(home) instanceof UcLoginActivity);

        UCManager.getInstance().login(new User(1001));
        buttons.findViewById(R.id.qa_government_action_search).performClick();
        assertEquals(H5 + "search?_maf_menu_ids=none&_maf_webview_title=Search", urlOf(Screens.next(home)));
    }

    @Test
    public void badgeChangesOfTheChatListAreForwarded() {
        EventProbe probe = EventProbe.register();
        MapScriptable<String, Object> other = new MapScriptable<>();
        other.put("key_handler_badget_change_event_param_page_name", "contacts");
        other.put("key_handler_badget_change_event_param", new BadgetStatus(3));
        AppFactory.instance().triggerEvent(Screens.launcher(), "handler_badget_change_event", other);
        // Badge changes of any page other than chat_list are ignored.
        assertFalse(probe.names.contains("biz_faq_msg_count_event"));

        MapScriptable<String, Object> chats = new MapScriptable<>();
        chats.put("key_handler_badget_change_event_param_page_name", "chat_list");
        chats.put("key_handler_badget_change_event_param", new BadgetStatus(5));
        AppFactory.instance().triggerEvent(Screens.launcher(), "handler_badget_change_event", chats);
        // The chat list's count is passed to the web pages as msg_im_count and kept in the static
        // QAJsBridge.msgImCount that getMsgCount reports.
        assertEquals(5, probe.last("biz_faq_msg_count_event").get("msg_im_count"));
        assertEquals(5, QAJsBridge.msgImCount);
    }

    @Test
    public void searchCancelClosesItsScreenAndShareSuccessIsPassedOn() {
        EventProbe probe = EventProbe.register();
        Activity search = Screens.open(H5 + "search");
        // The cancel event finishes the search screen it was triggered on.
        AppFactory.instance().triggerEvent(search, "ifaq_search_cancel_event", new MapScriptable());
        assertTrue(search.isFinishing());

        MapScriptable<String, Object> shared = new MapScriptable<>();
        shared.put("target", "im");
        AppFactory.instance().triggerEvent(search, "socialShare_share_success_event", shared);
        // A share success from the share component is forwarded to the pages as ifaq_share_event
        // with the same target.
        assertEquals("im", probe.last("ifaq_share_event").get("target"));
    }

    @Test
    public void publishPageSubmitsOnlyOnceThePageEnablesIt() {
        EventProbe probe = EventProbe.register();
        Activity publish = Screens.open(H5 + "publish?_maf_menu_ids=none");
        TextView submit = (TextView) publish.findViewById(R.id.btn_submit);
        // The submit button sits in the page's PublishToolbar, not in the standard toolbar menu.
        assertTrue(submit.getParent() instanceof PublishToolbar);
        // Before the page enables submit, a click only asks for a title and sends no publish
        // event.
        submit.performClick();
        assertEquals(text(R.string.qa_government_title_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(probe.names.contains("ifaq_publish_question_event"));

        MapScriptable<String, Object> state = new MapScriptable<>();
        state.put("enable", true);
        // The page reports that it can submit through an enable flag; idling lets that state take
        // effect before the next click.
        AppFactory.instance().triggerEvent(publish, "ifaq_publish_state_event", state);
        Screens.idle();
        submit.performClick();
        assertTrue(probe.names.contains("ifaq_publish_question_event"));
    }

    @Test
    public void debugScreenSetsALanguageOfTheApp() {
        Activity debug = Screens.open("cmp://com.nd.biz.ifaq-app/debug");
        ListView languages = (ListView) debug.findViewById(R.id.lv);
        assertEquals(2, languages.getAdapter().getCount());
        // The order of the two rows isn't assumed, so the zh-CN row is looked up.
        int zh = "zh-CN".equals(languages.getAdapter().getItem(0)) ? 0 : 1;
        languages.performItemClick(null, zh, zh);
        assertEquals("设置zh-CN成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Locale.SIMPLIFIED_CHINESE, debug.getResources().getConfiguration().getLocales().get(0));
        // The default locale is set back so the chosen language doesn't reach later tests.
        Locale.setDefault(Locale.US);
    }
}
