/*
 * Logs MQ switch notices at error level: a free-text remark before a switch and, afterwards, the
 * switched DTO list serialized to JSON with fastjson.
 */
package com.calnelor.janus.message.admin.mqSwitch;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.janus.message.admin.dto.MessageOverDTO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SwitchNotice {

    private static final Logger log = LoggerFactory.getLogger(SwitchNotice.class);

    public void noticeSwitchBefore(String remark) {

        log.error(remark);

    }

    /**
     * 文案：异常--替换集群成功（列举切换的topic和app）
     * @param dtos
     */
    public void noticeSwitchAfter(List<MessageOverDTO> dtos) {

        // SwitchTask fills only appKey and pubCode on these DTOs, so the JSON lists those pairs.
        log.error(String.format("业务积压，自动切换成功%s",JSONObject.toJSONString(dtos)));
    }
}
