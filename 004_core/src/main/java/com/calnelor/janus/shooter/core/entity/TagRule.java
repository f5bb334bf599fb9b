/*
 * Data class naming the project and request that a tag rule belongs to; the Swagger annotations
 * only document it. In the tests, projectId "p1" and requestName "order" are looked up under the
 * key "p1order".
 */
package com.calnelor.janus.shooter.core.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * <p>
 * 消息标签规则表
 * </p>
 */
@Data
@ApiModel(value="MsgTagRule对象", description="消息标签规则表")
public class TagRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    @ApiModelProperty(value = "项目ID")
    private String projectId;

    @ApiModelProperty(value = "请求名称，与项目ID拼接成规则所在的根节点")
    private String requestName;

}
