/*
 * SMS template list item. The of method copies each matching bean property from an SmsTemplateDTO
 * using Spring BeanUtils. It leaves templateParams null for the caller to fill from the content.
 */
package com.calnelor.janus.message.admin.dto;

import com.syletec.message.model.SmsTemplateDTO;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.beans.BeanUtils;

/**
 * 短信模版列表项，附带从模版内容中解析出的参数
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SmsTemplateExtendDTO extends SmsTemplateDTO {

    /** 模版参数名 -> 值 */
    private Map<String, String> templateParams;

    public static SmsTemplateExtendDTO of(SmsTemplateDTO source) {
        SmsTemplateExtendDTO dto = new SmsTemplateExtendDTO();
        BeanUtils.copyProperties(source, dto);
        return dto;
    }
}
