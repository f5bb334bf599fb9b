/*
 * Email template list item. The of method copies each matching bean property from an
 * EmailTemplateDTO using Spring BeanUtils. It leaves templateParams null for the caller to fill
 * from the template content.
 */
package com.calnelor.janus.message.admin.dto;

import com.syletec.message.model.EmailTemplateDTO;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.beans.BeanUtils;

/**
 * 邮件模版列表项，附带从模版内容中解析出的参数
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EmailTemplateExtendDTO extends EmailTemplateDTO {

    /** 模版参数名 -> 值 */
    private Map<String, String> templateParams;

    public static EmailTemplateExtendDTO of(EmailTemplateDTO source) {
        EmailTemplateExtendDTO dto = new EmailTemplateExtendDTO();
        BeanUtils.copyProperties(source, dto);
        return dto;
    }
}
