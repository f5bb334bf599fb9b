package com.calnelor.standin.ons;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for Aliyun RocketMQ's management API (ONS OpenAPI, RPC style: Action=... on "/", as the
 * aliyun-java-sdk-ons client sends it). Keeps the topics and groups it is asked to create, per
 * instance, and lists them back: OnsTopicList, OnsTopicCreate, OnsGroupList, OnsGroupCreate.
 * Answers in the SDK's JSON shape; errors as {Code, Message} with a 4xx status.
 */
@RestController
public class OnsOpenApiController {

    /** instanceId -> topic -> PublishInfoDo */
    private final Map<String, Map<String, Map<String, Object>>> topics = new ConcurrentHashMap<>();
    /** instanceId -> groupId -> SubscribeInfoDo */
    private final Map<String, Map<String, Map<String, Object>>> groups = new ConcurrentHashMap<>();

    @RequestMapping(value = "/", params = "Action")
    public ResponseEntity<Map<String, Object>> rpc(HttpServletRequest request) {
        String action = request.getParameter("Action");
        // Only the presence of AccessKeyId and Signature is checked, and the signature itself is
        // never verified. Aliyun's OpenAPI rejects a request whose signature does not match.
        if (isBlank(request.getParameter("AccessKeyId")) || isBlank(request.getParameter("Signature"))) {
            return error(HttpStatus.BAD_REQUEST, "MissingAccessKeyId", "AccessKeyId and Signature are mandatory for this action.");
        }
        String instanceId = request.getParameter("InstanceId");
        if (isBlank(instanceId)) {
            return error(HttpStatus.BAD_REQUEST, "MissingInstanceId", "InstanceId is mandatory for this action.");
        }
        switch (action) {
            case "OnsTopicList":
                return list("PublishInfoDo", topics, instanceId, "Topic", request.getParameter("Topic"));
            case "OnsGroupList":
                return list("SubscribeInfoDo", groups, instanceId, "GroupId", request.getParameter("GroupId"));
            case "OnsTopicCreate": {
                String topic = request.getParameter("Topic");
                if (isBlank(topic)) {
                    return error(HttpStatus.BAD_REQUEST, "MissingTopic", "Topic is mandatory for this action.");
                }
                Map<String, Object> item = item(instanceId, request.getParameter("Remark"));
                item.put("Topic", topic);
                item.put("MessageType", parseInt(request.getParameter("MessageType")));
                item.put("Relation", 6);
                item.put("RelationName", "授权发布/订阅");
                return create(topics, instanceId, topic, item, "BIZ_TOPIC_EXISTED");
            }
            case "OnsGroupCreate": {
                String groupId = request.getParameter("GroupId");
                if (isBlank(groupId) || !(groupId.startsWith("GID_") || groupId.startsWith("GID-"))) {
                    return error(HttpStatus.BAD_REQUEST, "BIZ_GROUP_ID_ILLEGAL", "GroupId must start with GID_ or GID-.");
                }
                Map<String, Object> item = item(instanceId, request.getParameter("Remark"));
                item.put("GroupId", groupId);
                item.put("GroupType", isBlank(request.getParameter("GroupType")) ? "tcp" : request.getParameter("GroupType"));
                return create(groups, instanceId, groupId, item, "BIZ_GROUP_EXISTED");
            }
            default:
                return error(HttpStatus.NOT_FOUND, "InvalidAction.NotFound", "Specified api is not found, please check your url and method.");
        }
    }

    private ResponseEntity<Map<String, Object>> list(String itemName, Map<String, Map<String, Map<String, Object>>> store,
                                                     String instanceId, String keyName, String key) {
        List<Map<String, Object>> items = new ArrayList<>();
        store.getOrDefault(instanceId, Map.of()).forEach((k, v) -> {
            if (isBlank(key) || key.equals(k)) {
                items.add(v);
            }
        });
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(itemName, items);
        Map<String, Object> body = body();
        body.put("Data", data);
        return ResponseEntity.ok(body);
    }

    private ResponseEntity<Map<String, Object>> create(Map<String, Map<String, Map<String, Object>>> store, String instanceId,
                                                       String key, Map<String, Object> item, String existedCode) {
        // Any InstanceId is accepted here and gets its own map on first use. Aliyun answers with
        // an error for an instance that does not exist.
        Map<String, Map<String, Object>> ofInstance = store.computeIfAbsent(instanceId, k -> new ConcurrentHashMap<>());
        if (ofInstance.putIfAbsent(key, item) != null) {
            return error(HttpStatus.BAD_REQUEST, existedCode, key + " already exists on " + instanceId + ".");
        }
        return ResponseEntity.ok(body());
    }

    private static Map<String, Object> item(String instanceId, String remark) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("InstanceId", instanceId);
        item.put("Remark", remark == null ? "" : remark);
        item.put("Owner", "standin");
        item.put("IndependentNaming", true);
        item.put("CreateTime", System.currentTimeMillis());
        item.put("UpdateTime", System.currentTimeMillis());
        return item;
    }

    private static Map<String, Object> body() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("RequestId", UUID.randomUUID().toString().toUpperCase());
        return body;
    }

    private static ResponseEntity<Map<String, Object>> error(HttpStatus status, String code, String message) {
        Map<String, Object> body = body();
        body.put("Code", code);
        body.put("Message", message);
        return ResponseEntity.status(status).body(body);
    }

    private static Integer parseInt(String s) {
        return isBlank(s) ? 0 : Integer.valueOf(s);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
