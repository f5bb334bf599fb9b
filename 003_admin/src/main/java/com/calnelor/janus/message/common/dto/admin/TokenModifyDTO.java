/*
 * Carries edits to an app's remark, creator and callback, located by a required id.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 修改应用
 */
@Data
public class TokenModifyDTO {
    @NotBlank(message = "ID不能为空")
    private String id;
    private String remark;
    private String creator;
    private String callbackUrl;
    /** true：该应用所有环境一起修改 */
    private boolean batchUpdate;
}
