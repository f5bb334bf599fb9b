/*
 * Drives BatchTaskOfShooter end to end. Each case builds rules in memory, runs one JSON order
 * through start under the key "p1order" and reads the header's others map, where every hit adds
 * its tag key with the default prefix "c_". Together the cases pin down how attrType changes
 * comparisons, the regex, lk and hasAttr operators, folding by sortNum and parent groups, the four
 * tag types, a per-instance prefix and inputs that add nothing.
 */
package com.calnelor.janus.shooter.core;

import com.calnelor.apollo.msg.MessageHeader;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.shooter.core.entity.MsgTagZkData;
import com.calnelor.janus.shooter.core.entity.TagFilter;
import com.calnelor.janus.shooter.core.entity.TagRule;
import com.calnelor.janus.shooter.core.entity.TagRuleTag;
import com.calnelor.janus.shooter.core.enums.TagTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BatchTaskOfShooterTest {

    /**
     * In this order, level is 3 and amount is 12.50, tags is a string array and items is an array
     * of objects. createdAt carries an explicit +0000 offset, so the asserted timestamp does not
     * depend on the machine's zone.
     */
    static final String ORDER = "{\"order\":{\"level\":3,\"amount\":12.50,\"status\":\"PAID\",\"tags\":[\"vip\",\"new\"],"
            + "\"items\":[{\"sku\":\"A1\",\"price\":5}],\"createdAt\":\"2024-01-02 03:04:05 +0000\"}}";

    /**
     * A pid of "0" makes a top-level filter; a pid equal to another filter's id puts the filter in
     * that filter's group, and sortNum sets its place in the fold.
     */
    static TagFilter f(String id, String pid, Integer sortNum, String logic, String op, String attr, String val, String type) {
        TagFilter f = new TagFilter();
        f.setId(id);
        f.setPid(pid);
        f.setSortNum(sortNum);
        f.setLogicalOperators(logic);
        f.setOperator(op);
        f.setAttrName(attr);
        f.setAttrVal(val);
        f.setAttrType(type);
        return f;
    }

    /**
     * A lone top-level filter takes no logical operator, because nothing comes before it.
     */
    static TagFilter f(String op, String attr, String val, String type) {
        return f("1", "0", 1, null, op, attr, val, type);
    }

    static TagRuleTag tag(TagTypeEnum type, String key, String name) {
        TagRuleTag t = new TagRuleTag();
        t.setTagType(type.getCode());
        t.setTagKey(key);
        t.setTagName(name);
        return t;
    }

    /** A rule of project "p1", request "order" that tags c_&lt;key&gt;=hit when its filters match. */
    static MsgTagZkData rule(String key, TagFilter... filters) {
        return rule(Arrays.asList(filters), tag(TagTypeEnum.VAL, key, "hit"));
    }

    /**
     * All rules share the id "r" and the key "p1" + "order", so every rule in a case is checked
     * against the same message.
     */
    static MsgTagZkData rule(List<TagFilter> filters, TagRuleTag... tags) {
        TagRule r = new TagRule();
        r.setId("r");
        r.setProjectId("p1");
        r.setRequestName("order");
        MsgTagZkData d = new MsgTagZkData();
        d.setTagRule(r);
        d.setFilters(filters);
        d.setTags(Arrays.asList(tags));
        return d;
    }

    /**
     * Copies the rules into an ArrayList, runs start, and returns only the tags in the header of
     * the returned message.
     */
    static Map<String, String> tagsOf(String payload, MsgTagZkData... rules) {
        SealedMessage msg = new SealedMessage(new MessageHeader(), new SealedMessage.Payload(payload));
        return new BatchTaskOfShooter(new ArrayList<>(Arrays.asList(rules))).start(msg, "p1order").getHeader().getOthers();
    }

    /**
     * Paths begin at payload.obj, the parsed JSON body; this path reaches level, which is 3.
     */
    static final String L = "payload.obj.order.level";

    @Test
    void comparisonsFollowTheAttrType() {
        Map<String, String> tags = tagsOf(ORDER,
                rule("eq", f("eq", L, "3", "int")), rule("gtStr", f("gt", L, "2", "string")),
                rule("gt", f("gt", L, "2", "int")), rule("gtNo", f("gt", L, "3", "int")),
                rule("gte", f("gte", L, "3", "int")), rule("lt", f("lt", "payload.obj.order.amount", "12.6", "decimal")),
                rule("lte", f("lte", "payload.obj.order.amount", "12.5", "decimal")), rule("lteNo", f("lte", L, "2", "int")),
                rule("arr", f("gt", "payload.obj.order.[items].price", "4", "int")));
        // Level 3 as int passes eq 3, gt 2 and gte 3, and fails gt 3 and lte 2. Amount 12.50
        // passes lt 12.6 and also lte 12.5, even though the scales differ. [items] steps into each
        // element, so price 5 gt 4 holds. With type string, gt 2 does not hit.
        assertEquals("[c_arr, c_eq, c_gt, c_gte, c_lt, c_lte]", tags.keySet().stream().sorted().toList().toString());
    }

    @Test
    void regexContainsAndHasAttr() {
        Map<String, String> tags = tagsOf(ORDER,
                rule("regex", f("regex", "payload.obj.order.status", "^PA.D$", "string")),
                rule("regexNo", f("regex", "payload.obj.order.status", "^X", "string")),
                rule("lkStr", f("lk", "payload.obj.order.status", "AI", "string")),
                rule("lkArr", f("lk", "payload.obj.order.tags", "vip", "string")),
                rule("lkNo", f("lk", "payload.obj.order.tags", "old", "string")),
                rule("has", f("hasAttr", "payload.obj.order.status", null, null)),
                rule("hasNo", f("HASATTR", "payload.obj.order.missing", "x", "string")));
        // ^PA.D$ matches PAID but ^X does not. lk finds "AI" inside the string and "vip" among the
        // tags array, but not "old". hasAttr needs no value and fails for a path the body lacks.
        assertEquals("[c_has, c_lkArr, c_lkStr, c_regex]", tags.keySet().stream().sorted().toList().toString());
    }

    @Test
    void logicFoldsLeftToRightBySortNumAndChildrenFormOneGroup() {
        // Against level 3 and status PAID, yes is true, no is false and orYes is true.
        TagFilter yes = f("1", "0", 1, null, "eq", L, "3", "int");
        TagFilter no = f("2", "0", 2, "AND", "eq", L, "4", "int");
        TagFilter orYes = f("3", "0", 3, "OR", "eq", "payload.obj.order.status", "PAID", "string");
        // (yes AND no) OR yes -> true; listed out of order, they are still folded by sortNum
        // group(no OR yes) AND no -> false; the parent's own condition is not read
        TagFilter parent = f("10", "0", 1, null, "eq", L, "999", "int");
        Map<String, String> tags = tagsOf(ORDER,
                rule("fold", orYes, no, yes),
                rule("andNo", yes, no),
                rule("group", parent, f("11", "10", 1, null, "eq", L, "4", "int"), f("12", "10", 2, "OR", "eq", L, "3", "int")),
                rule("groupNo", parent, f("11", "10", 1, null, "eq", L, "4", "int"), f("12", "10", 2, "OR", "eq", L, "3", "int"),
                        f("20", "0", 2, "AND", "eq", L, "5", "int")));
        // andNo folds true AND false to false, so only fold and group add tags.
        assertEquals("[c_fold, c_group]", tags.keySet().stream().sorted().toList().toString());
    }

    @Test
    void gunsTagAttributeEnumValueAndDateTime() {
        TagRuleTag attr = tag(TagTypeEnum.ATTR, "status", "payload.obj.order.status");
        TagRuleTag enums = tag(TagTypeEnum.ENUMS, "grade", "payload.obj.order.level");
        // ENUMS reads the value at tagName, which is level 3; because that equals tagCode it
        // writes "gold". enumNo's code 4 does not match, so grade2 is absent.
        enums.setTagCode("3");
        enums.setTagCodeVal("gold");
        TagRuleTag enumNo = tag(TagTypeEnum.ENUMS, "grade2", "payload.obj.order.level");
        enumNo.setTagCode("4");
        enumNo.setTagCodeVal("silver");
        TagRuleTag date = tag(TagTypeEnum.ATTR_DATE_TIME, "created", "payload.obj.order.createdAt");
        // 1704164645000 is 1704153600 s for the start of that day plus 3 h 4 min 5 s (11045 s),
        // times 1000; the Z letter reads the +0000 offset.
        date.setDateTimePattern("yyyy-MM-dd HH:mm:ss Z");
        Map<String, String> tags = tagsOf(ORDER,
                rule(List.of(f("eq", L, "3", "int")), attr, enums, enumNo, date, tag(TagTypeEnum.VAL, "src", "shop")),
                rule(List.of(f("eq", L, "4", "int")), tag(TagTypeEnum.VAL, "skipped", "x")));
        // The second rule's level eq 4 fails, so "skipped" never appears. ATTR copies PAID from
        // its path, and VAL writes its fixed tagName.
        assertEquals(Map.of("c_status", "PAID", "c_grade", "gold", "c_created", "1704164645000", "c_src", "shop"), tags);
    }

    @Test
    void eachShooterKeepsItsOwnPrefix() {
        // Built with only a prefix, this shooter gets its rules later from saveOrUpdateZkData,
        // under the same key that start uses.
        BatchTaskOfShooter prefixed = new BatchTaskOfShooter("x_");
        prefixed.saveOrUpdateZkData("p1order", new ArrayList<>(List.of(rule("eq", f("eq", L, "3", "int")))));
        SealedMessage msg = new SealedMessage(new MessageHeader(), new SealedMessage.Payload(ORDER));
        assertEquals(Map.of("x_eq", "hit"), prefixed.start(msg, "p1order").getHeader().getOthers());
        // A shooter built from a rule list still writes c_, so the x_ prefix stays with its own
        // instance.
        assertEquals(Map.of("c_eq", "hit"), tagsOf(ORDER, rule("eq", f("eq", L, "3", "int"))));
    }

    @Test
    void unknownPathOrNonJsonPayloadLeavesMessageUntouched() {
        SealedMessage msg = new SealedMessage(new MessageHeader(), new SealedMessage.Payload(ORDER));
        BatchTaskOfShooter shooter = new BatchTaskOfShooter(new ArrayList<>(List.of(rule("eq", f("eq", L, "3", "int")))));
        // An unknown key returns the very same message object and adds nothing to its header.
        assertSame(msg, shooter.start(msg, "p2order"));
        assertTrue(msg.getHeader().getOthers().isEmpty());
        // A body that is not JSON yields no tags, and start does not throw.
        assertTrue(tagsOf("not json", rule("eq", f("eq", L, "3", "int"))).isEmpty());
    }
}
