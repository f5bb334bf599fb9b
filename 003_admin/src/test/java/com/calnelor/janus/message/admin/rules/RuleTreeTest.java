/*
 * Tests the filter, tag and transformation rule endpoints. Most tests save the nested condition
 * tree from tree() and use assertTree to check that it comes back with the same shape and parent
 * links. data, cond, tree and assertTree are static and package-visible; ProcessFlowTest imports
 * data. Edits resend exactly what findById returned, and direct SQL counts prove that the tree is
 * replaced rather than appended to, and that deleting a rule removes its child rows.
 */
package com.calnelor.janus.message.admin.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnelor.janus.message.admin.AdminTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Filter, tag and trans rules: save, read back whole (condition trees built from pid), edit, lock, delete. */
@SuppressWarnings("unchecked")
class RuleTreeTest extends AdminTestSupport {

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * T is inferred at the call site and the cast is unchecked, so a wrong type fails at the
     * caller's assignment.
     */
    static <T> T data(Map<String, Object> result) {
        assertEquals(200, result.get("code"), String.valueOf(result));
        return (T) result.get("data");
    }

    /**
     * attrType is always "string"; leaves pass null children.
     */
    static Map<String, Object> cond(String logical, String attr, String op, String val, List<Map<String, Object>> children) {
        Map<String, Object> m = new HashMap<>();
        m.put("logicalOperators", logical);
        m.put("attrName", attr);
        m.put("operator", op);
        m.put("attrType", "string");
        m.put("attrVal", val);
        m.put("children", children);
        return m;
    }

    /** top: [a, b{b1{b1x}, b2}] */
    static List<Map<String, Object>> tree() {
        // Five conditions in all (a, b, b1, b1x, b2), which is where the count of 5 detail rows
        // below comes from.
        return List.of(cond(null, "a", "eq", "1", null),
                cond("AND", "b", null, null, List.of(
                        cond(null, "b1", "gt", "2", List.of(cond(null, "b1x", "lt", "9", null))),
                        cond("OR", "b2", "contains", "x", null))));
    }

    /**
     * Ids are generated, so links are compared by relation: top-level pid is "0", and a child's
     * pid equals its parent's id.
     */
    static void assertTree(List<Map<String, Object>> top) {
        assertEquals(List.of("a", "b"), top.stream().map(m -> m.get("attrName")).toList());
        assertNull(top.get(0).get("children"));
        assertEquals("0", top.get(0).get("pid"));
        List<Map<String, Object>> sons = (List<Map<String, Object>>) top.get(1).get("children");
        assertEquals(List.of("b1", "b2"), sons.stream().map(m -> m.get("attrName")).toList());
        assertEquals(top.get(1).get("id"), sons.get(0).get("pid"));
        assertEquals("OR", sons.get(1).get("logicalOperators"));
        assertEquals("contains", sons.get(1).get("operator"));
        Map<String, Object> grandson = ((List<Map<String, Object>>) sons.get(0).get("children")).get(0);
        assertEquals("b1x", grandson.get("attrName"));
        assertEquals("9", grandson.get("attrVal"));
    }

    @Test
    void filterRuleWithNestedConditionSavesReadsBackAndEditReplacesTheTree() {
        String appKey = "FR" + System.nanoTime();
        data(post("/admin/filter", Map.of("appKey", appKey, "pubCode", "P1", "name", "n1", "filterRuleDTOS", tree())));
        Map<String, Object> page = data(get("/admin/filter?appKey=" + appKey));
        // The nanoTime appKey makes this rule the only row in the page.
        String id = (String) ((List<Map<String, Object>>) page.get("list")).get(0).get("id");

        Map<String, Object> rule = data(get("/admin/filter/findById/" + id));
        assertEquals("P1", rule.get("pubCode"));
        assertTree((List<Map<String, Object>>) rule.get("filterRuleDTOS"));

        // the edit page sends back what it read: the tree is replaced, not added to
        rule.put("name", "n2");
        // The resent map carries the ids and pids that were read; the count of 5 afterwards shows
        // the old rows were replaced, not doubled to 10.
        data(put("/admin/filter", rule));
        Map<String, Object> edited = data(get("/admin/filter/findById/" + id));
        assertEquals("n2", edited.get("name"));
        assertTree((List<Map<String, Object>>) edited.get("filterRuleDTOS"));
        assertEquals(5, jdbc.queryForObject("select count(*) from filter_rule_detail where rule_id=?", Integer.class, id));
    }

    @Test
    void filterRuleLocksAndDeletesWithItsConditions() {
        String appKey = "FR" + System.nanoTime();
        data(post("/admin/filter", Map.of("appKey", appKey, "filterRuleDTOS", tree())));
        // The id is read by SQL because app_key is unique per run.
        String id = jdbc.queryForObject("select id from filter_rule where app_key=?", String.class, appKey);
        // The trailing 1 in the path shows up as isLock 1 in the list.
        data(post("/admin/filter/open/" + id + "/1", null));
        Map<String, Object> page = data(get("/admin/filter?appKey=" + appKey));
        assertEquals(1, ((List<Map<String, Object>>) page.get("list")).get(0).get("isLock"));

        data(delete("/admin/filter/" + id));
        // Delete removes the condition rows along with the rule itself.
        assertEquals(0, jdbc.queryForObject("select count(*) from filter_rule_detail where rule_id=?", Integer.class, id));
        assertEquals(List.of(), ((Map<String, Object>) data(get("/admin/filter?appKey=" + appKey))).get("list"));
    }

    @Test
    void tagRuleSavesFilterTreeAndEveryTagAndReadsThemBack() {
        String request = "req" + System.nanoTime();
        // an attribute and an enum tag on one path, two value tags with one value
        List<Map<String, Object>> tags = List.of(Map.of("tagKey", "shop", "tagName", "$.level", "tagType", 1),
                Map.of("tagKey", "level", "tagName", "$.level", "tagType", 2,
                        "vals", List.of(Map.of("tagCode", "H", "tagCodeVal", "high"), Map.of("tagCode", "L", "tagCodeVal", "low"))),
                Map.of("tagKey", "v1", "tagName", "x", "tagType", 3), Map.of("tagKey", "v2", "tagName", "x", "tagType", 3));
        data(post("/admin/tag", Map.of("projectId", "p1", "requestName", request, "tagFilters", tree(), "tagDetails", tags)));
        Map<String, Object> page = data(get("/admin/tag?requestName=" + request));
        String id = (String) ((List<Map<String, Object>>) page.get("list")).get(0).get("id");
        // group_concat sorts by tag_key then tag_code, and concat_ws skips null columns, so
        // attribute and value tags yield two fields while each enum value yields four, e.g.
        // level:$.level:H:high.
        String rows = "select group_concat(concat_ws(':', tag_key, tag_name, tag_code, tag_code_val) order by tag_key, tag_code)"
                + " from msg_tag_rule_tag where rule_id=?";
        String saved = jdbc.queryForObject(rows, String.class, id);
        assertEquals("level:$.level:H:high,level:$.level:L:low,shop:$.level,v1:x,v2:x", saved);

        Map<String, Object> rule = data(get("/admin/tag/findById/" + id));
        assertEquals(request, rule.get("requestName"));
        assertTree((List<Map<String, Object>>) rule.get("tagFilters"));
        List<Map<String, Object>> read = (List<Map<String, Object>>) rule.get("tagDetails");
        // Four tags come back; the enum tag's two saved rows are grouped into one entry with vals,
        // and keys are sorted because order is not asserted.
        assertEquals(List.of("level", "shop", "v1", "v2"), read.stream().map(t -> (String) t.get("tagKey")).sorted().toList());
        Map<String, Object> tag = read.stream().filter(t -> "level".equals(t.get("tagKey"))).findFirst().orElseThrow();
        assertEquals(List.of("H:high", "L:low"), ((List<Map<String, Object>>) tag.get("vals")).stream()
                .map(v -> v.get("tagCode") + ":" + v.get("tagCodeVal")).sorted().toList());
        // the edit page sends back what it read
        data(put("/admin/tag", rule));
        // Resending what was read must leave the same rows, byte for byte.
        assertEquals(saved, jdbc.queryForObject(rows, String.class, id));

        data(delete("/admin/tag/" + id));
        assertEquals(0, jdbc.queryForObject("select count(*) from msg_tag_rule_tag where rule_id=?", Integer.class, id));
    }

    @Test
    void transRuleCreatesFindsUpdatesAndDeletes() {
        String name = "tr" + System.nanoTime();
        // trans-rules and trans are two endpoint families over the same rule id; the test writes
        // through each and reads through the other.
        assertEquals("创建成功", data(post("/admin/trans-rules", Map.of("name", name, "ruleJson", "{\"to\":\"$.from\"}"))));
        Map<String, Object> page = data(get("/admin/trans-rules?name=" + name));
        Map<String, Object> rule = ((List<Map<String, Object>>) page.get("list")).get(0);
        String id = (String) rule.get("id");

        data(put("/admin/trans-rules", Map.of("id", id, "name", name, "ruleJson", "{\"to\":\"$.other\"}")));
        Map<String, Object> read = data(get("/admin/trans/findById/" + id));
        assertEquals("{\"to\":\"$.other\"}", read.get("ruleJson"));
        read.put("remark", "r2");
        data(put("/admin/trans", read));
        Map<String, Object> listed = data(get("/admin/trans?name=" + name));
        assertEquals("r2", ((List<Map<String, Object>>) listed.get("list")).get(0).get("remark"));

        data(delete("/admin/trans/" + id));
        // After delete, findById still answers 200, with null data.
        assertNull(data(get("/admin/trans/findById/" + id)));
    }

    @Test
    void transRuleWithoutRuleIsRefused() {
        String name = "tr" + System.nanoTime();
        // A rule without ruleJson is refused, and the count shows nothing was stored.
        assertNotEquals(200, post("/admin/trans-rules", Map.of("name", name)).get("code"));
        assertEquals(0, jdbc.queryForObject("select count(*) from trans_rule where name=?", Integer.class, name));
    }
}
