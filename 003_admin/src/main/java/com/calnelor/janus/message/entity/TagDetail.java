/*
 * Maps msg_tag_rule_tag, the tags belonging to the TagRule named by ruleId. tagType is 1 for
 * attribute, 2 for enum and 3 for value, and an enum tag gets one row per allowed value through
 * tagCode and tagCodeVal.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * 消息标签规则对应标签关系表；枚举标签每个取值一行
 */
@Data
@TableName("msg_tag_rule_tag")
public class TagDetail implements Serializable {

    @TableId
    private String id;
    private String ruleId;
    private String tagKey;
    private String tagName;
    /** 1：属性；2：枚举；3：值 */
    private Integer tagType;
    private String tagCode;
    private String tagCodeVal;
    private String dateTimePattern;
    private String remark;
    /** 1 有效 */
    private Integer isValid;
}
