/*
 * Implements MQApiService for Alibaba Cloud RocketMQ through the ONS OpenAPI and adds helpers for
 * subscription groups. openTopic parses the cluster's connection JSON, builds a client with
 * createAcsClient, lists the topics and creates the topic only if it is absent. The group helpers
 * take an already built client and an instance id. They share one naming rule, so listing by
 * prefix finds exactly the groups made for one serial.
 */
package com.calnelor.janus.message.core.mq;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.ons.model.v20190214.OnsGroupCreateRequest;
import com.aliyuncs.ons.model.v20190214.OnsGroupListRequest;
import com.aliyuncs.ons.model.v20190214.OnsGroupListResponse;
import com.aliyuncs.ons.model.v20190214.OnsTopicCreateRequest;
import com.aliyuncs.ons.model.v20190214.OnsTopicListRequest;
import com.aliyuncs.ons.model.v20190214.OnsTopicListResponse;
import com.aliyuncs.profile.DefaultProfile;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.mq.AliyunRocketMQConnectionConfigDTO;
import com.calnelor.janus.message.common.enums.MQTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 阿里云 RocketMQ（ONS OpenAPI）：topic 与订阅组（GID）的查询和创建
 */
@Service
public class AliRocketApiService implements MQApiService {
    private static final Logger log = LoggerFactory.getLogger(AliRocketApiService.class);
    /**
     * Product code passed to DefaultProfile.addEndpoint when a custom endpoint is configured.
     */
    private static final String PRODUCT = "Ons";

    /** ONS OpenAPI 接入点（host[:port]），为空时按 regionId 解析阿里云默认接入点 */
    @Value("${aliyun.ons.endpoint:}")
    private String onsEndpoint;

    @Override
    public String getMqType() {
        return MQTypeEnum.ALI_ROCKET_MQ.getCode();
    }

    @Override
    public Object openTopic(String topicName, Integer serialNumber, String connectionConfigJson) throws Exception {
        // Region, keys and instance id all come from the per-cluster JSON, so one service can work
        // against several ONS instances.
        AliyunRocketMQConnectionConfigDTO config = JacksonUtil.getInstance().fromJson(connectionConfigJson, AliyunRocketMQConnectionConfigDTO.class);
        IAcsClient client = createAcsClient(config.getRegionId(), config.getAccessKey(), config.getSecretKey());
        OnsTopicListRequest listRequest = new OnsTopicListRequest();
        listRequest.setInstanceId(config.getInstanceId());
        listRequest.setTopic(topicName);
        OnsTopicListResponse listResponse = client.getAcsResponse(listRequest);
        // A topic exists only if the returned list holds an exact name match; a null data list
        // counts as not existing.
        boolean exists = listResponse.getData() != null
                && listResponse.getData().stream().anyMatch(t -> topicName.equals(t.getTopic()));
        if (exists) {
            // false means the topic already existed and nothing was created; true is returned
            // after a successful create. A failed list or create call throws ClientException out
            // to the caller.
            return false;
        }
        OnsTopicCreateRequest createRequest = new OnsTopicCreateRequest();
        createRequest.setInstanceId(config.getInstanceId());
        createRequest.setTopic(topicName);
        // 0：普通消息
        createRequest.setMessageType(0);
        // The remark records the serial number; for example, serial 3 gives "serial 3".
        createRequest.setRemark("serial " + serialNumber);
        client.getAcsResponse(createRequest);
        log.info("ons topic [{}] created on [{}]", topicName, config.getInstanceId());
        return true;
    }

    public IAcsClient createAcsClient(String regionId, String accessKey, String secretKey) {
        if (StringUtils.isNotBlank(onsEndpoint)) {
            // The custom endpoint is registered for this region and product before the profile is
            // built. When onsEndpoint is blank, nothing is registered here.
            DefaultProfile.addEndpoint(regionId, PRODUCT, onsEndpoint);
        }
        return new DefaultAcsClient(DefaultProfile.getProfile(regionId, accessKey, secretKey));
    }

    /** 实例上已有的、属于该序号 topic 的订阅组 */
    public List<String> getCreatedGroupIdsOfTopic(Integer serialNumber, String instanceId, IAcsClient client) {
        OnsGroupListRequest request = new OnsGroupListRequest();
        request.setInstanceId(instanceId);
        try {
            OnsGroupListResponse response = client.getAcsResponse(request);
            // Matching uses the prefix including its trailing underscore. For serial 3 the prefix
            // is GID_3_, so GID_3_order matches but GID_31_order does not.
            String prefix = groupIdPrefix(serialNumber);
            // Null group ids are dropped, and a null data list yields an empty mutable list. A
            // ClientException is rewrapped below as an unchecked IllegalStateException.
            return response.getData() == null ? new ArrayList<>() : response.getData().stream()
                    .map(OnsGroupListResponse.SubscribeInfoDo::getGroupId)
                    .filter(id -> id != null && id.startsWith(prefix)).collect(Collectors.toList());
        } catch (ClientException e) {
            throw new IllegalStateException("查询订阅组失败：" + e.getMessage(), e);
        }
    }

    /** 订阅组命名：GID_{序号}_{appKey} */
    public static String getSubGroupId(Integer serialNumber, String appKey) {
        // For example, serial 3 and appKey order give GID_3_order, the same prefix that
        // getCreatedGroupIdsOfTopic searches for.
        return groupIdPrefix(serialNumber) + appKey;
    }

    private static String groupIdPrefix(Integer serialNumber) {
        return "GID_" + serialNumber + "_";
    }

    public void initSubGroupIdOfAppKey(String appKey, Integer serialNumber, String topicName, String instanceId, IAcsClient client) {
        OnsGroupCreateRequest request = new OnsGroupCreateRequest();
        request.setInstanceId(instanceId);
        request.setGroupId(getSubGroupId(serialNumber, appKey));
        // Groups are created with type http, and the remark names the app and the topic it
        // subscribes to.
        request.setGroupType("http");
        request.setRemark(appKey + " subscribes " + topicName);
        try {
            client.getAcsResponse(request);
            log.info("ons group [{}] created on [{}]", request.getGroupId(), instanceId);
        } catch (ClientException e) {
            throw new IllegalStateException("创建订阅组失败：" + e.getMessage(), e);
        }
    }
}
