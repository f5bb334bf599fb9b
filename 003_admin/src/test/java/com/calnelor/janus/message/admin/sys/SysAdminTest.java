/*
 * Tests login, permissions, refusals and the operation log through the admin API. The seeded
 * admin's session in cookie drives most calls. One test builds a menu, a role holding it and a
 * user holding the role, then logs in as that user to show that one menu's perms open its endpoint
 * while others answer 403.
 */
package com.calnelor.janus.message.admin.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.janus.message.admin.AdminTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class SysAdminTest extends AdminTestSupport {

    @SuppressWarnings("unchecked")
    private static <T> T data(Map<String, Object> result) {
        assertEquals(200, result.get("code"), String.valueOf(result));
        return (T) result.get("data");
    }

    /**
     * Posts without a session and returns the raw body, so the refusal code and message can be
     * read.
     */
    private Map<String, Object> loginAnswer(String username, String password) {
        return rest.postForEntity("/admin/auth/login", Map.of("username", username, "password", password), Map.class).getBody();
    }

    /** Saves a user through /admin/sysUser/save and returns its name. */
    private String saveUser(List<String> roleIds) {
        // The nanoTime username keeps users distinct across runs; pw1 is the password login uses
        // later.
        String username = "u" + System.nanoTime();
        data(post("/admin/sysUser/save", Map.of("username", username, "password", "pw1", "isLock", 0, "roleIdList", roleIds)));
        return username;
    }

    @Test
    void seededAdminSignsInAndHoldsEveryAnnotatedPermission() {
        assertNotNull(cookie);
        Map<String, Object> info = data(get("/admin/auth/info"));
        assertEquals("admin", info.get("name"));
        List<String> perms = (List<String>) info.get("perms");
        // found on proxied controllers, with and without @RequiresPermissionsDesc
        assertTrue(perms.containsAll(List.of("sys:sysUser:list", "app:pub:modify", "app:transRule:add")), perms.toString());
    }

    @Test
    void userWithOneMenuPermissionReachesOnlyThatEndpoint() {
        String name = "m" + System.nanoTime();
        // A menu carrying the single perm sys:sysLog:list for its URL.
        data(post("/admin/sysMenu/save", Map.of("name", name, "parentId", "0", "url", "/admin/sysLog/list",
                "perms", "sys:sysLog:list", "type", 1, "orderNum", 0)));
        List<Map<String, Object>> menus = data(get("/admin/sysMenu/list"));
        // Menus are listed whole, so the new one is found by its unique name.
        Object menuId = menus.stream().filter(m -> name.equals(m.get("name"))).findFirst().orElseThrow().get("id");
        data(post("/admin/sysRole/save", Map.of("name", name, "menuIdList", List.of(menuId))));
        Map<String, Object> roles = data(get("/admin/sysRole/list?name=" + name));
        String roleId = (String) ((List<Map<String, Object>>) roles.get("list")).get(0).get("id");
        String username = saveUser(List.of(roleId));

        String session = login(username, "pw1");
        assertNotNull(session);
        assertEquals(200, callAs(session, HttpMethod.GET, "/admin/sysLog/list", null).get("code"));
        // The user's only perm is sys:sysLog:list, so user, logger and replay-task endpoints
        // answer 403.
        assertEquals(403, callAs(session, HttpMethod.GET, "/admin/sysUser/list", null).get("code"));
        assertEquals(403, callAs(session, HttpMethod.POST, "/admin/loggers", Map.of("platform", "admin", "className", "a.b", "level", "DEBUG")).get("code"));
        assertEquals(403, callAs(session, HttpMethod.POST, "/admin/messageReplayTask/addModifyMessageReplayTask",
                Map.of("messageId", 1, "subAppKey", "S", "content", "{}")).get("code"));
    }

    @Test
    void wrongPasswordAndLockedUserAreRefused() {
        // A wrong password answers 500 with a message, not 401.
        Map<String, Object> wrong = loginAnswer(ADMIN, "not-" + ADMIN_PASSWORD);
        assertEquals(500, wrong.get("code"));
        assertEquals("密码错误", wrong.get("msg"));

        String username = "r" + System.nanoTime();
        // Registering succeeds, but the login below shows the new account is locked.
        assertEquals(200, rest.postForEntity("/admin/auth/reg", Map.of("username", username, "password", "pw2"), Map.class)
                .getBody().get("code"));
        Map<String, Object> locked = loginAnswer(username, "pw2");
        assertEquals(500, locked.get("code"));
        assertEquals("用户帐号已锁定不可用", locked.get("msg"));
    }

    @Test
    void savedUserShowsUpInSysLog() {
        String username = saveUser(List.of());
        // The save was made by admin, so the entry is listed under that username; limit 50 keeps
        // recent entries on the page, and the match needs both the operation text and the username
        // in params.
        Map<String, Object> page = data(get("/admin/sysLog/list?username=admin&limit=50"));
        assertTrue(((List<Map<String, Object>>) page.get("list")).stream().anyMatch(l ->
                "保存用户".equals(l.get("operation")) && String.valueOf(l.get("params")).contains(username)), page.toString());
    }
}
