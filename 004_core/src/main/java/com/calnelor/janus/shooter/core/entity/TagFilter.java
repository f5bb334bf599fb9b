/*
 * Serializable row holding one condition of a message tag filter, linked to its rule by ruleId and
 * nested under a parent condition by pid. Lombok @Data generates accessors, equals, hashCode and
 * toString, leaving out superclass fields. Swagger annotations document each field.
 */
package com.calnelor.janus.shooter.core.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * <p>
 * 消息标签过滤表
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ApiModel(value="MsgTagFilter对象", description="消息标签过滤表")
public class TagFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    @ApiModelProperty(value = "0 代表是1级  当非0的时候，这pid 对应的 过滤条件只有sort_num其他字段不需要看")
    private String pid;

    @ApiModelProperty(value = "逻辑运算符 AND OR  第一个不存在")
    private String logicalOperators;

    @ApiModelProperty(value = "运算符：>：gt； >=：gte； =：eq； <：lt； <=：lte； like：lk; between：bwe；hasAttr：attrValueChange")
    private String operator;

    @ApiModelProperty(value = "属性名称，如果是多级用 . 来表示；如：a.[b].c.[d].e  []表示为数组")
    private String attrName;

    @ApiModelProperty(value = "属性类型 int string decimal")
    private String attrType;

    /**
     * attrVal is stored as text for every attrType, including int and decimal.
     */
    @ApiModelProperty(value = "属性值")
    private String attrVal;

    private String ruleId;

    @ApiModelProperty(value = "排序")
    private Integer sortNum;

}
