/*
 * Tests the chat input panel plugin, which trims and orders the panel's function list using config
 * objects served by a stub config gateway. Each test signs in a user with RBAC roles, puts config
 * objects on the gateway with config(), then runs the registered adjuster for a chat type through
 * adjust() and compares function names. The tests pin down how a config is chosen (chat type, sub
 * type, role, language, app version), how entries match functions, and the ordering by the "order"
 * field. They also cover the per-user local database that holds fetched configs: paging,
 * background refresh, deletions, the reset event and switching users. The stub server is started
 * in setUp and stopped in tearDown; tearDown also logs out and restores the default locale.
 */
package com.nd.sdp.im.chatbottomplugin;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.app.factory.shoukaiwuye.Screens;
import com.nd.module_im.im.presenter.bottomFunction.BottomFunctionAdjusterRegistry;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction_DynChatInput;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction_FromProvider;
import com.nd.sdp.im.chatbottomplugin.basicService.BasicServiceFactory;
import com.nd.sdp.im.chatbottomplugin.basicService.config.ChatBottomPluginBusinessConfig;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.db.BottomFuncDataEntity;
import com.nd.sdp.im.chatbottomplugin.component.BottomFuncEventHandler;
import com.nd.sdp.im.chatbottomplugin.component.ChatPanelItemEnhanceComponent;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.ui.LauncherActivity;
import com.nd.social.rbac.RbacManager;
import com.nd.social.rbacsdk.bean.RbacRoleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatBottomPluginTest {
    /**
     * ID is the component id the host looks up; CODE is the obj_code that every config object is
     * stored under on the gateway.
     */
    private static final String ID = "com.nd.sdp.component.im.inputpanelenhance-plugin";
    private static final String CODE = "CHAT_PLUGINS";
    private static final ObjectMapper JSON = new ObjectMapper();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts as user 1001 with the role "teacher"; tests that switch users log out
        // first.
        server = Screens.startServer();
        signIn(1001, "teacher");
    }

    @After
    public void tearDown() {
        UCManager.getInstance().logout();
        // Undoes the default locale set by the language test.
        Locale.setDefault(Locale.US);
        server.stop();
    }

    /**
     * Roles are registered before login so the plugin sees them when it fetches; with no codes the
     * user has an empty role list.
     */
    private static void signIn(long uid, String... roleCodes) {
        List<RbacRoleInfo> roles = new ArrayList<>();
        for (String code : roleCodes) {
            roles.add(new RbacRoleInfo(code, code));
        }
        RbacManager.instance().getResourceManager().setRoles(uid, roles);
        UCManager.getInstance().login(new User(uid));
    }

    /** A config object as the gateway holds it: filters, then the plugins in (code, order) pairs. */
    private ObjectNode config(String objId, int chatType, int subType, String role, String language, int appVersion,
                              Object... plugins) {
        ObjectNode object = JSON.createObjectNode();
        // The component, obj_id and obj_code fields name the object; obj_properties carries the
        // filters and config_properties the plugin list.
        object.put("component", "im.chat.plugins").put("obj_id", objId).put("obj_code", CODE);
        ObjectNode properties = object.putObject("obj_properties");
        properties.put("app_platform", "Android").put("app_version", appVersion).put("role", role)
                .put("language", language).put("chat_type", chatType).put("sub_type", subType);
        ArrayNode list = properties.putObject("config_properties").putArray("plugins");
        for (int i = 0; i < plugins.length; i += 2) {
            list.addObject().put("code", (String) plugins[i]).put("order", (Integer) plugins[i + 1])
                    .put("href", "cmp://" + plugins[i]);
        }
        // The object is returned so a test can edit its plugin list and put it on the gateway
        // again.
        server.getConfigGateway().put(CODE, object);
        return object;
    }

    /**
     * Offers the six built-in functions plus any extras to the adjuster registered for the type,
     * waits for its single result, and returns the names; a null result passes through as null,
     * which the tests read as "keep the default list".
     */
    private static List<String> adjust(ChatType type, IBottomFunction... extra) {
        List<IBottomFunction> supported = new ArrayList<>();
        for (String code : new String[]{"photo", "camera", "video", "file", "location", "redenvelop"}) {
            supported.add(new BottomFunction(code));
        }
        supported.addAll(Arrays.asList(extra));
        // single() blocks and throws unless the adjuster's observable emits exactly one value.
        List<IBottomFunction> adjusted = BottomFunctionAdjusterRegistry.get(type).adjust(null, supported).toBlocking().single();
        if (adjusted == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (IBottomFunction function : adjusted) {
            names.add(function.toString());
        }
        return names;
    }

    @Test
    public void hostCreatesTheComponentWhichRegistersItsHandlerAndHandsOnItsAdjusters() {
        assertTrue(AppFactory.instance().getComponent(ID) instanceof ChatPanelItemEnhanceComponent);
        assertTrue(AppFactory.instance().getIApfEvent().getEventHandler(BottomFuncEventHandler.class.getName())
                instanceof BottomFuncEventHandler);
        for (ChatType type : ChatType.values()) {
            assertEquals(type, BottomFunctionAdjusterRegistry.get(type).getType());
        }
    }

    @Test
    public void userWithoutRolesGetsAnEmptyList() {
        // A p2p config with no role filter exists, but user 1002 has no roles and still gets an
        // empty list, not null.
        config("p2p", 0, 0, "", "", 1, "photo", 1);
        signIn(1002);
        assertEquals(Collections.emptyList(), adjust(ChatType.P2P));
    }

    @Test
    public void eachChatTypeGetsItsConfiguredFunctionsInConfigOrder() {
        // chat_type 3, 0, 2, 4 and 5 serve Agent, P2P, PSP, FileAssistant and Anonymous; chat_type
        // 1 with sub types 1, 0, 2 and 3 serves the normal group types, department, course and
        // recommend groups.
        config("agent", 3, 0, "", "", 1, "file", 2, "photo", 1);
        config("p2p", 0, 0, "", "", 1, "camera", 2, "photo", 1, "unknown", 3);
        config("psp", 2, 0, "", "", 1, "video", 1);
        config("file", 4, 0, "", "", 1, "file", 1);
        config("anonymous", 5, 0, "", "", 1, "redenvelop", 1);
        config("normal", 1, 1, "", "", 1, "location", 2, "photo", 1);
        config("department", 1, 0, "", "", 1, "camera", 1);
        config("course", 1, 2, "", "", 1, "video", 2, "file", 1);
        config("recommend", 1, 3, "", "", 1, "photo", 1);
        assertEquals(Arrays.asList("photo", "file"), adjust(ChatType.Agent));
        // P2P is set up with camera (2), photo (1) and unknown (3); sorting by order gives photo,
        // camera, and "unknown" is dropped because no offered function has that code.
        assertEquals(Arrays.asList("photo", "camera"), adjust(ChatType.P2P));
        assertEquals(Collections.singletonList("video"), adjust(ChatType.PSP));
        assertEquals(Collections.singletonList("file"), adjust(ChatType.FileAssistant));
        assertEquals(Collections.singletonList("redenvelop"), adjust(ChatType.Anonymous));
        assertEquals(Arrays.asList("photo", "location"), adjust(ChatType.GroupNormal));
        // GroupBurn has no config of its own and gets the normal-group entry (chat_type 1, sub
        // type 1).
        assertEquals(Arrays.asList("photo", "location"), adjust(ChatType.GroupBurn));
        assertEquals(Collections.singletonList("camera"), adjust(ChatType.GroupDepartment));
        assertEquals(Arrays.asList("file", "video"), adjust(ChatType.GroupCourse));
        assertEquals(Collections.singletonList("photo"), adjust(ChatType.GroupRecommend));
    }

    @Test
    public void noConfigForTheChatKeepsTheDefaultList() {
        config("p2p", 0, 0, "", "", 1, "photo", 1);
        // Only a p2p config exists, so the course adjuster returns null instead of an empty list.
        assertNull(adjust(ChatType.GroupCourse));
    }

    @Test
    public void chatScreenShowsThePanelAsTheAdjusterReturnsIt() throws Exception {
        config("p2p", 0, 0, "", "", 1, "camera", 2, "photo", 1);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The chat panel is reached through the page URL; the launcher records the intent and the
        // test builds the started activity from it.
        AppFactory.instance().goPage(launcher, "cmp://com.nd.social.im/chatPanel");
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(com.nd.module_im.ui.ChatPanelActivity.class, next).setup().visible().get();
        Spinner types = (Spinner) screen.findViewById(com.nd.module_im.R.id.imhost_chat_type);
        // Assumes the spinner lists chat types in ChatType.values() order.
        types.setSelection(ChatType.P2P.ordinal());
        ListView functions = (ListView) screen.findViewById(com.nd.module_im.R.id.imhost_panel_functions);
        // The list fills asynchronously, so the test polls until both functions are present before
        // checking their order.
        Screens.waitFor(() -> functions.getAdapter().getCount() == 2, 5000);
        assertEquals("photo", functions.getAdapter().getItem(0).toString());
        assertEquals("camera", functions.getAdapter().getItem(1).toString());
    }

    @Test
    public void configIsFetchedPageByPageAndKeptPerUser() {
        // 23 course configs plus one p2p make 24; the stored row count only reaches 24 if every
        // page of the listing was read.
        for (int i = 0; i < 23; i++) {
            config("course" + i, 1, 2, "", "", 1, "video", 1);
        }
        config("p2p", 0, 0, "", "", 1, "photo", 1);
        assertEquals(Collections.singletonList("photo"), adjust(ChatType.P2P));
        assertEquals(24, BasicServiceFactory.getInstance().getDbService().getAll().size());
        // The database file name carries the signed-in user's id.
        assertTrue(ChatBottomPluginBusinessConfig.getInstance().getDbPath().endsWith("BottomFuncConfig_1001.db"));
        assertTrue(ChatBottomPluginBusinessConfig.getInstance().getLastUpdateTime() > 0);
    }

    @Test
    public void laterFetchesBringTheStoredConfigUpToDate() throws Exception {
        ObjectNode p2p = config("p2p", 0, 0, "", "", 1, "photo", 1);
        config("psp", 2, 0, "", "", 1, "video", 1);
        assertEquals(Collections.singletonList("photo"), adjust(ChatType.P2P));
        long firstTimestamp = ChatBottomPluginBusinessConfig.getInstance().getLastUpdateTime();

        ((ArrayNode) p2p.at("/obj_properties/config_properties/plugins")).addObject().put("code", "file").put("order", 0);
        server.getConfigGateway().put(CODE, p2p);
        server.getConfigGateway().delete(CODE, "psp");
        // Signing in again starts the refresh from the server.
        UCManager.getInstance().logout();
        signIn(1001, "teacher");

        // The pick shows the stored rows while the update runs in the background; a later pick shows it.
        Screens.waitFor(() -> Arrays.asList("file", "photo").equals(adjust(ChatType.P2P)), 5000);
        // The psp config was deleted on the gateway, so after the refresh only p2p is stored:
        // deletions reach the database, not only additions.
        List<String> stored = new ArrayList<>();
        for (BottomFuncDataEntity row : BasicServiceFactory.getInstance().getDbService().getAll()) {
            stored.add(row.getObjectID());
        }
        assertEquals(Collections.singletonList("p2p"), stored);
        assertTrue(ChatBottomPluginBusinessConfig.getInstance().getLastUpdateTime() > firstTimestamp);
    }

    @Test
    public void aFirstPickThatCantReachTheServerIsNotKept() throws Exception {
        server.stop();
        // With the server down the first pick returns null; once the server is back, the next pick
        // fetches again and gets photo, so the failed attempt was not stored.
        assertNull(adjust(ChatType.P2P));
        server = Screens.startServer();
        config("p2p", 0, 0, "", "", 1, "photo", 1);
        assertEquals(Collections.singletonList("photo"), adjust(ChatType.P2P));
    }

    @Test
    public void userWhoSignsInAfterAnotherGetsTheListForTheirOwnRoles() {
        config("course-teacher", 1, 2, "teacher", "", 1, "video", 1);
        config("course-student", 1, 2, "student", "", 1, "file", 1);
        assertEquals(Collections.singletonList("video"), adjust(ChatType.GroupCourse));

        UCManager.getInstance().logout();
        // The student's own entry wins after the switch, and the database path changes to the new
        // user's id.
        signIn(2002, "student");

        assertEquals(Collections.singletonList("file"), adjust(ChatType.GroupCourse));
        assertTrue(ChatBottomPluginBusinessConfig.getInstance().getDbPath().endsWith("BottomFuncConfig_2002.db"));
    }

    @Test
    public void pluginResetEventMakesTheNextPickReadTheServerAgain() throws Exception {
        ObjectNode p2p = config("p2p", 0, 0, "", "", 1, "photo", 1);
        assertEquals(Collections.singletonList("photo"), adjust(ChatType.P2P));

        ((ArrayNode) p2p.at("/obj_properties/config_properties/plugins")).removeAll().addObject().put("code", "camera").put("order", 1);
        server.getConfigGateway().put(CODE, p2p);
        AppFactory.instance().triggerEvent(AppFactory.instance().getApplicationContext(), "chatInput_plugin_logout", new MapScriptable());

        Screens.waitFor(() -> Collections.singletonList("camera").equals(adjust(ChatType.P2P)), 5000);
    }

    @Test
    public void configIsChosenByChatTypeRoleLanguageAndVersion() {
        // With the US locale the "en" entry matches and the "zh-CN" one is excluded.
        Locale.setDefault(Locale.US);
        // sub type: a one-to-one chat takes only entries with sub type 0
        config("p2p-sub", 0, 1, "", "", 9, "video", 1);
        config("p2p", 0, 0, "", "", 1, "photo", 1);
        // role: another role's entry is left out, an entry for everyone ("0") is kept
        config("agent-student", 3, 0, "student", "", 9, "video", 1);
        config("agent-all", 3, 0, "0", "", 1, "camera", 1);
        // "TEACHER" still matches the signed-in role "teacher"; among the entries left (agent-all
        // at version 1, agent-teacher at version 2), version 2 wins and gives file, while
        // agent-student at version 9 is excluded by role.
        config("agent-teacher", 3, 0, "TEACHER", "", 2, "file", 1);
        // language: another language's entry is left out
        config("psp-zh", 2, 0, "", "zh-CN", 9, "video", 1);
        config("psp-en", 2, 0, "", "en", 1, "file", 1);
        // version: the highest below the app's version (100) wins
        config("file-99", 4, 0, "", "", 99, "file", 1);
        config("file-100", 4, 0, "", "", 100, "video", 1);
        // Tracing FileAssistant: file-100 is excluded, and file-99 (file) beats file-50 (photo).
        config("file-50", 4, 0, "", "", 50, "photo", 1);

        assertEquals(Collections.singletonList("photo"), adjust(ChatType.P2P));
        assertEquals(Collections.singletonList("file"), adjust(ChatType.Agent));
        assertEquals(Collections.singletonList("file"), adjust(ChatType.PSP));
        assertEquals(Collections.singletonList("file"), adjust(ChatType.FileAssistant));
        // Switching the app language and signing in again refetches, and then psp-zh gives video.
        assertTrue(AppFactory.instance().setAppLanguageType(AppFactory.instance().getApplicationContext(), "zh-CN"));
        UCManager.getInstance().logout();
        signIn(1001, "teacher");
        assertEquals(Collections.singletonList("video"), adjust(ChatType.PSP));
    }

    @Test
    public void configEntriesMatchByCodeInputUriOrProvider() {
        // The config starts with no plugins; the entries are added by hand to set each href.
        ObjectNode normal = config("normal", 1, 1, "", "", 1);
        ArrayNode plugins = (ArrayNode) normal.at("/obj_properties/config_properties/plugins");
        plugins.addObject().put("code", "dyn").put("order", 1).put("href", "cmp://vote/create");
        plugins.addObject().put("code", "lbs").put("order", 2).put("href", "cmp://com.nd.social.lbs/lbs-share-location");
        // An uppercase code with an empty href still matches the built-in photo function.
        plugins.addObject().put("code", "PHOTO").put("order", 3).put("href", "");
        plugins.addObject().put("code", "web").put("order", 4).put("href", "http://web.example/x");
        server.getConfigGateway().put(CODE, normal);
        // Expected in config order: the dynamic input by URI despite the case difference, the
        // provider whose name matches the href's host, photo by code, and the web function by its
        // URL.
        assertEquals(Arrays.asList("CMP://VOTE/CREATE", "lbs-url", "photo", "http://web.example/x"), adjust(ChatType.GroupNormal,
                new BottomFunction_DynChatInput("CMP://VOTE/CREATE"),
                new BottomFunction_FromProvider("com.nd.social.LBS", "lbs-url"),
                new BottomFunction_FromProvider("other", "http://web.example/x")));
    }
}
