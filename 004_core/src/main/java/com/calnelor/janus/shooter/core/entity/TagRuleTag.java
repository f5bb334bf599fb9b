/*
 * Serializable row linking a tag rule, by ruleId, to one tag key and the way that tag's value is
 * given. Lombok @Data supplies accessors, equals, hashCode and toString, leaving out superclass
 * fields.
 */
package com.calnelor.janus.shooter.core.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * <p>
 * 消息标签规则对应标签关系表
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ApiModel(value="MsgTagRuleTag对象", description="消息标签规则对应标签关系表")
public class TagRuleTag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    @ApiModelProperty(value = "规则ID")
    private String ruleId;

    @ApiModelProperty(value = "消息对应的tag key")
    private String tagKey;

    @ApiModelProperty(value = "标签名称 或 属性节点")
    private String tagName;

    @ApiModelProperty(value = "标签类型 1：属性；2：枚举；3：值")
    private Integer tagType;

    /**
     * tagCode and tagCodeVal apply only when tagType is 2. tagType is a nullable Integer, so an
     * unset type reads as null.
     */
    @ApiModelProperty(value = "标签为枚举的code")
    private String tagCode;

    @ApiModelProperty(value = "标签为枚举的code_val")
    private String tagCodeVal;

    @ApiModelProperty(value = "日期时间类型的表达式如：yyyy-MM-dd mm:HH:ss")
    private String dateTimePattern;

    @ApiModelProperty(value = "备注")
    private String remark;

}
