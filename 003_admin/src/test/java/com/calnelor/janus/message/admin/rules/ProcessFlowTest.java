/*
 * Exercises the process-set admin API. Each test makes its own subscription row and process set,
 * saves a flow through PUT /admin/process-sets/flow, then checks both the read-back JSON and
 * per-table row counts by process_set_id. The flow takes one node list. The tests show FILTER, TAG
 * and TRANSFORMATION coming back as ordered data nodes, REST as channelInfo, and SMS and email
 * read through their own endpoints with mobiles, receivers and attachments split into child rows.
 * Resaving the read-back shape must not duplicate rows, and leaving a node kind out removes its
 * old rows.
 */
package com.calnelor.janus.message.admin.rules;

import static com.calnelor.janus.message.admin.rules.RuleTreeTest.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.calnelor.janus.message.admin.AdminTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Process sets: create, flow of every node type saved and read back whole, node endpoints. */
@SuppressWarnings("unchecked")
class ProcessFlowTest extends AdminTestSupport {

    @Autowired
    private JdbcTemplate jdbc;

    /** A subscription of an SMS app (written by SQL), and a process set created for it. */
    private String createSet() {
        // The nanoTime id makes the subscription unique, so the lookup by subscriptionTagId finds
        // only this set; create answers with a message, not an id.
        String subId = "ST" + System.nanoTime();
        jdbc.update("insert into subscription_tag (id, env, sub_app_key, pub_app_key, pub_code, is_lock, is_valid) values (?,?,?,?,?,0,1)",
                subId, "DEV", "SMS_APP_DEV", "PUB_APP_DEV", "PUB1");
        assertEquals("创建成功", data(post("/admin/process-sets", Map.of("name", "set", "subscriptionTagId", subId))));
        Map<String, Object> page = data(get("/admin/process-sets?subscriptionTagId=" + subId));
        Map<String, Object> set = ((List<Map<String, Object>>) page.get("list")).get(0);
        assertEquals("SMS", set.get("type"));
        return (String) set.get("id");
    }

    /**
     * Puts alternating key/value arguments after nodeType, e.g. node("REST", "url", "u") gives
     * {nodeType=REST, url=u}; an odd count fails at kv[i + 1] and a non-String key fails the cast.
     */
    private static Map<String, Object> node(String type, Object... kv) {
        Map<String, Object> m = new HashMap<>();
        m.put("nodeType", type);
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private List<Map<String, Object>> list(String url) {
        return (List<Map<String, Object>>) ((Map<String, Object>) data(get(url))).get("list");
    }

    /**
     * The table name is concatenated into the SQL and the set id is bound; it is only called with
     * fixed table names from this class.
     */
    private int count(String table, String setId) {
        return jdbc.queryForObject("select count(*) from " + table + " where process_set_id=?", Integer.class, setId);
    }

    @Test
    void flowWithEveryNodeTypeSavesAndReadsBackWhole() {
        String setId = createSet();
        // List order becomes processSeq: FILTER 1, TAG 2, TRANSFORMATION 3, SMS 4, as asserted
        // below.
        List<Map<String, Object>> nodes = List.of(
                node("FILTER", "filterRuleId", "fr1"),
                node("TAG", "tagRuleId", "tg1"),
                node("TRANSFORMATION", "transRuleId", "tr1"),
                node("SMS", "mobiles", "13800000001\n13800000002", "content", "验证码${code}", "tempParams", List.of("code"),
                        "templateParamExtractRuleJson", "{\"code\":\"$.code\",\"unused\":\"$.x\"}"),
                node("EMAIL", "emails", "a@x.com", "content", "hi ${name}", "templateParamExtractRuleJson", "{\"name\":\"$.name\"}",
                        "attachments", List.of(Map.of("fileName", "a.pdf", "fileUrl", "files/a.pdf"))),
                node("REST", "url", "http://127.0.0.1/hook", "method", "POST"));
        assertEquals("修改成功", data(put("/admin/process-sets/flow", Map.of("id", setId, "processNodesTemp", nodes))));

        Map<String, Object> rep = data(get("/admin/process-sets/" + setId));
        assertEquals(setId, ((Map<String, Object>) rep.get("processSetDTO")).get("id"));
        List<Map<String, Object>> dataNodes = (List<Map<String, Object>>) rep.get("processNodes");
        // processNodes holds only the three data nodes; the getOrDefault chain picks whichever
        // rule id a node carries, e.g. "TAG:2:tg1".
        assertEquals(List.of("FILTER:1:fr1", "TAG:2:tg1", "TRANSFORMATION:3:tr1"), dataNodes.stream().map(n -> n.get("nodeType") + ":"
                + n.get("processSeq") + ":" + n.getOrDefault("filterRuleId", n.getOrDefault("tagRuleId", n.get("transRuleId")))).toList());
        // Of the channel nodes, only REST comes back inline as channelInfo.
        Map<String, Object> channel = (Map<String, Object>) rep.get("channelInfo");
        assertEquals("REST", channel.get("nodeType"));
        assertEquals("http://127.0.0.1/hook", channel.get("url"));

        // the other channel nodes, with the rows the flow split out of them
        Map<String, Object> sms = list("/admin/process-sms?processSetId=" + setId).get(0);
        assertEquals(4, sms.get("processSeq"));
        // The stored extract rule keeps only keys listed in tempParams, so "unused" is dropped and
        // "code" stays.
        assertEquals("{\"code\":\"$.code\"}", sms.get("templateParamExtractRuleJson"));
        // The newline-separated mobiles string becomes two rows, which are sorted because row
        // order is not asserted.
        assertEquals(List.of("13800000001", "13800000002"), list("/admin/process-sms-mobiles?processSmsId=" + sms.get("id"))
                .stream().map(m -> m.get("mobile")).sorted().toList());
        Map<String, Object> email = list("/admin/process-emails?processSetId=" + setId).get(0);
        assertEquals("a@x.com", list("/admin/process-email-receivers?processEmailId=" + email.get("id")).get(0).get("email"));
        assertEquals("files/a.pdf", list("/admin/process-email-attachments?processEmailId=" + email.get("id")).get(0).get("fileUrl"));

        // saving again what was read keeps one row per node
        List<Object> again = new java.util.ArrayList<>(dataNodes);
        // The list is now three data nodes, then sms at index 3, email at 4 and channel at 5, so
        // get(4) below is the email node whose attachment is swapped.
        again.add(sms);
        again.add(email);
        again.add(channel);
        ((Map<String, Object>) again.get(4)).put("attachments", List.of(Map.of("fileName", "b.pdf", "fileUrl", "files/b.pdf")));
        data(put("/admin/process-sets/flow", Map.of("id", setId, "processNodesTemp", again)));
        // One row per node in every table, the attachment included, since b.pdf replaced a.pdf
        // instead of adding to it.
        for (String t : List.of("process_filter", "process_tag", "process_trans", "process_sms", "process_email", "process_rest",
                "process_email_attachment")) {
            assertEquals(1, count(t, setId), t);
        }
        assertEquals(2, count("process_sms_mobile", setId));
    }

    @Test
    void flowSavedWithoutANodeKindDropsItsOldNodes() {
        String setId = createSet();
        data(put("/admin/process-sets/flow", Map.of("id", setId, "processNodesTemp", List.of(node("FILTER", "filterRuleId", "fr1"),
                node("TAG", "tagRuleId", "tg1"), node("TRANSFORMATION", "transRuleId", "tr1")))));
        // The second save lists only TAG, so the filter and trans rows from the first save must be
        // gone.
        data(put("/admin/process-sets/flow", Map.of("id", setId, "processNodesTemp", List.of(node("TAG", "tagRuleId", "tg2")))));
        assertEquals(List.of(0, 1, 0), List.of("process_filter", "process_tag", "process_trans").stream().map(t -> count(t, setId)).toList());
    }

    @Test
    void emailNodeWithParamsButNoExtractRuleSaves() {
        String setId = createSet();
        // ${name} in the content without templateParamExtractRuleJson is still accepted.
        assertEquals("修改成功", data(put("/admin/process-sets/flow", Map.of("id", setId, "processNodesTemp",
                List.of(node("EMAIL", "emails", "a@x.com", "content", "hi ${name}"))))));
        assertEquals(1, count("process_email", setId));
    }

    @Test
    void smsNodeWithoutMobilesOrRuleIsRefused() {
        String setId = createSet();
        // An SMS node with content but neither mobiles nor an extract rule is refused, and no
        // process_sms row is written.
        Map<String, Object> r = put("/admin/process-sets/flow", Map.of("id", setId, "processNodesTemp", List.of(node("SMS", "content", "x"))));
        assertNotEquals(200, r.get("code"));
        assertEquals(0, count("process_sms", setId));
    }

    @Test
    void setUpdatesAndNodeEndpointsCreateFindAndUpdate() {
        String setId = createSet();
        // Only the name change is checked afterwards; the subscriptionTagId sent here is not
        // asserted.
        data(put("/admin/process-sets", Map.of("id", setId, "name", "renamed", "subscriptionTagId", "x")));
        assertEquals("renamed", ((Map<String, Object>) ((Map<String, Object>) data(get("/admin/process-sets/" + setId))).get("processSetDTO")).get("name"));

        // Each row is endpoint, field, create value and update value; every endpoint, child tables
        // included, is listed by processSetId.
        String[][] endpoints = {
                {"/admin/process-sms", "content", "c1", "c2"},
                {"/admin/process-emails", "content", "c1", "c2"},
                {"/admin/process-rest", "url", "http://a", "http://b"},
                {"/admin/process-sms-mobiles", "mobile", "13900000001", "13900000002"},
                {"/admin/process-email-receivers", "email", "a@x.com", "b@x.com"},
                {"/admin/process-email-attachments", "fileUrl", "f1", "f2"}};
        // Create, read the first row, update it by id, then read again to see the new value.
        for (String[] e : endpoints) {
            assertEquals("创建成功", data(post(e[0], Map.of("processSetId", setId, e[1], e[2]))));
            Map<String, Object> row = list(e[0] + "?processSetId=" + setId).get(0);
            assertEquals(e[2], row.get(e[1]), e[0]);
            assertEquals("修改成功", data(put(e[0], Map.of("id", row.get("id"), "processSetId", setId, e[1], e[3]))));
            assertEquals(e[3], list(e[0] + "?processSetId=" + setId).get(0).get(e[1]), e[0]);
        }
    }
}
