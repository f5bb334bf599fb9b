/*
 * One code and value pair of threshold_config, loaded into ThresholdConfigCache.refresh. Bean
 * Validation rejects a blank code or value, but the value is not checked to be numeric here.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * 阈值配置
 */
@Data
public class ThresholdConfig {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /**
     * These constraints apply only where the object passes through Bean Validation. A non-digit
     * value still passes and is then skipped by ThresholdConfigCache.refresh.
     */
    @NotBlank(message = "code不能为空")
    private String code;
    @NotBlank(message = "value不能为空")
    private String value;
    private String memo;
}
