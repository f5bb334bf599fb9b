/*
 * Runs the tagging flow once on its own. Two rules under project "shop" and request "order"
 * compare payload.obj.amount as int. With amount 120 only r1 passes, so its ATTR tag (read from
 * the body) and its VAL tag are added with the c_ prefix.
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
import java.util.List;

/**
 * README example: tags a JSON order with two rules (one whose filter matches, one whose does not) and prints the
 * header's tags: {c_status=PAID, c_channel=shop}.
 */
public class TagExample {

    public static void main(String[] args) {
        List<MsgTagZkData> rules = new ArrayList<>();
        rules.add(rule("r1", "gte", "100", tag(TagTypeEnum.ATTR, "status", "payload.obj.status"), tag(TagTypeEnum.VAL, "channel", "shop")));
        // r2 fails because 120 is not lt 100, so "small" is never written.
        rules.add(rule("r2", "lt", "100", tag(TagTypeEnum.VAL, "small", "yes")));
        SealedMessage msg = new SealedMessage(new MessageHeader(),
                new SealedMessage.Payload("{\"amount\":120,\"status\":\"PAID\"}"));
        // The key is the rules' projectId followed by requestName. The returned message is dropped
        // and msg's own header is printed, which relies on start writing the tags into msg itself.
        new BatchTaskOfShooter(rules).start(msg, "shop" + "order");
        System.out.println(msg.getHeader().getOthers());
    }

    /** Rule of project "shop", request "order": tags when payload.obj.amount (int) compares true with value. */
    static MsgTagZkData rule(String id, String operator, String value, TagRuleTag... tags) {
        // A single top-level filter: pid "0", sortNum 1 and no logical operator.
        TagFilter f = new TagFilter();
        f.setId("1");
        f.setPid("0");
        f.setSortNum(1);
        f.setOperator(operator);
        f.setAttrName("payload.obj.amount");
        f.setAttrType("int");
        f.setAttrVal(value);
        TagRule r = new TagRule();
        r.setId(id);
        r.setProjectId("shop");
        r.setRequestName("order");
        MsgTagZkData d = new MsgTagZkData();
        d.setTagRule(r);
        d.setFilters(List.of(f));
        d.setTags(List.of(tags));
        return d;
    }

    /** ATTR: tagName is the path whose value becomes the tag; VAL: tagName is the tag's value. */
    static TagRuleTag tag(TagTypeEnum type, String key, String name) {
        TagRuleTag t = new TagRuleTag();
        t.setTagType(type.getCode());
        t.setTagKey(key);
        t.setTagName(name);
        return t;
    }
}
