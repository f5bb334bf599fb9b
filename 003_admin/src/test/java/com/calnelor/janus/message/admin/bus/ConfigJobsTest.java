/*
 * Drives the admin's configuration endpoints over HTTP as the signed-in super admin. It checks the
 * effects through later reads, direct SQL, the SQS client and the RocketMQ API service. Every key,
 * code and name ends in a per-test tag, so runs can share one database without colliding. One test
 * redirects the live controller's sync URL, and another disables the RocketMQ clusters in the
 * database.
 */
package com.calnelor.janus.message.admin.bus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aliyuncs.IAcsClient;
import com.aliyuncs.ons.model.v20190214.OnsTopicListRequest;
import com.calnelor.janus.message.admin.AdminTestSupport;
import com.calnelor.janus.message.admin.controller.AdminAppController;
import com.calnelor.janus.message.core.mq.AliRocketApiService;
import com.calnelor.janus.message.core.service.impl.MqClusterServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import software.amazon.awssdk.services.sqs.SqsClient;

/** Apps, pubs, MQ clusters and topic queues, subscriptions and channels, through the endpoints. */
class ConfigJobsTest extends AdminTestSupport {

    @Autowired
    private SqsClient sqsClient;
    @Autowired
    private AliRocketApiService rocketApiService;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private MqClusterServiceImpl mqClusterService;
    @Autowired
    private AdminAppController appController;
    @LocalServerPort
    private int port;

    /**
     * System.nanoTime in base 36, uppercased, so 123456789 becomes 21I3V9. JUnit builds a new
     * instance for each test, so each test gets its own tag.
     */
    private final String tag = Long.toString(System.nanoTime(), 36).toUpperCase();

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String url) {
        Map<String, Object> r = get(url);
        assertEquals(200, r.get("code"), String.valueOf(r));
        Object data = r.get("data");
        return (List<Map<String, Object>>) (data instanceof Map ? ((Map<String, Object>) data).get("list") : data);
    }

    private void ok(Map<String, Object> r) {
        assertEquals(200, r.get("code"), String.valueOf(r));
    }

    /**
     * Posts one appKey and returns the id of its DEV row; the tests expect a DEV row and a TEST
     * row, suffixed -DEV and -TEST.
     */
    private String createApp(String appKey) {
        ok(post("/admin/app", Map.of("appKey", appKey, "remark", "app " + appKey, "creator", "admin")));
        return (String) list("/admin/app?appKey=" + appKey + "&env=DEV").get(0).get("id");
    }

    /**
     * Registers a cluster, adds one topic queue, and opens that queue through /open/{id}/0. It
     * returns the queue row as listed before opening, serialNumber included.
     */
    private Map<String, Object> openQueue(String clusterCode, String mqType, String config, String name) {
        ok(post("/admin/mqCluster", Map.of("code", clusterCode, "name", clusterCode, "mqType", mqType, "connectionConfig", config)));
        ok(post("/admin/mqClusterTopicQueue", Map.of("mqClusterCode", clusterCode, "name", name)));
        Map<String, Object> queue = list("/admin/mqClusterTopicQueue?mqClusterCode=" + clusterCode).get(0);
        ok(post("/admin/mqClusterTopicQueue/open/" + queue.get("id") + "/0", null));
        return queue;
    }

    @Test
    void appCreatedForTwoEnvsListsBoth() {
        String appKey = "APP" + tag;
        createApp(appKey);
        List<Map<String, Object>> apps = list("/admin/app?appKey=" + appKey);
        assertEquals(List.of("DEV", "TEST"), apps.stream().map(a -> a.get("env")).sorted().collect(Collectors.toList()));
        assertEquals(appKey + "-DEV", apps.stream().filter(a -> "DEV".equals(a.get("env"))).findFirst().get().get("appKey"));
    }

    @Test
    void batchUpdateAndPubAddLeaveAppWhoseKeyStartsTheSame() {
        String appKey = "SHOP" + tag;
        String devId = createApp(appKey);
        createApp(appKey + "X");
        ok(put("/admin/app", Map.of("id", devId, "remark", "r2", "batchUpdate", true)));
        ok(post("/admin/pub", Map.of("appKey", appKey, "pubCode", "PUB_S" + tag, "requestBodyExample", "{}")));
        List<String> both = List.of(appKey + "-DEV", appKey + "-TEST");
        assertEquals(both, jdbc.queryForList("SELECT app_key FROM app_token WHERE remark = 'r2' AND app_key LIKE ? ORDER BY app_key",
                String.class, appKey + "%"));
        assertEquals(both, jdbc.queryForList("SELECT app_key FROM pub WHERE pub_code = ? ORDER BY app_key", String.class, "PUB_S" + tag));
    }

    @Test
    void appUnlocksWithNoRocketMqClusterOpen() {
        // Marks every Ali RocketMQ cluster invalid and reloads the service cache, so unlocking
        // finds no RocketMQ cluster to create groups on; the update is left in place after the
        // test.
        jdbc.update("UPDATE mq_cluster SET is_valid = 0 WHERE mq_type = 'ALI_ROCKET_MQ'");
        mqClusterService.reloadCache();
        String appKey = "FREE" + tag;
        ok(get("/admin/app/unlock/" + createApp(appKey)));
        assertEquals(0, list("/admin/app?appKey=" + appKey + "&env=DEV").get(0).get("isLock"));
    }

    @Test
    void syncRefusedByTheSignedInTargetFails() throws Exception {
        // the target is this admin, which answers a request without session with a redirect to its sign-in refusal
        AdminAppController target = AopTestUtils.getTargetObject(appController);
        // Reaches the real controller behind its proxy and points syncUrl at this same server. The
        // sync request then goes out without a session and is refused, and the admin answers
        // 同步app失败.
        ReflectionTestUtils.setField(target, "syncUrl", "http://127.0.0.1:" + port);
        Map<String, Object> r = post("/admin/app/sync/" + createApp("SYNC" + tag), null);
        assertEquals("同步app失败", r.get("msg"));
    }

    @Test
    void pubAddedConfiguredAndOpenedReadsBack() {
        String appKey = "PUBAPP" + tag;
        createApp(appKey);
        String pubCode = "PUB_" + tag;
        ok(post("/admin/pub", Map.of("appKey", appKey, "pubCode", pubCode, "description", "order paid",
                "requestBodyExample", "{\"orderNo\":\"1\"}")));
        String cluster = "SQS" + tag;
        // An AWS_SQS cluster with an empty connection config is all the config step needs here.
        ok(post("/admin/mqCluster", Map.of("code", cluster, "name", cluster, "mqType", "AWS_SQS", "connectionConfig", "{}")));
        String id = (String) list("/admin/pub?pubCode=" + pubCode + "&env=DEV").get(0).get("id");
        ok(post("/admin/pub/config", Map.of("id", id, "mqClusterCode", cluster, "topicName", "topic-" + tag, "mqType", "AWS_SQS",
                "messageSource", "api", "attrNames", List.of("orderNo", "shopId"))));
        ok(post("/admin/pub/open/" + id + "/0", null));

        @SuppressWarnings("unchecked")
        Map<String, Object> pub = (Map<String, Object>) get("/admin/pub/findById/" + id).get("data");
        assertEquals(0, pub.get("isLock"));
        assertEquals(cluster, pub.get("mqClusterCode"));
        assertEquals("topic-" + tag, pub.get("topicName"));
        assertEquals("API", pub.get("messageSource"));
        Map<String, Object> row = list("/admin/pub?pubCode=" + pubCode + "&env=DEV").get(0);
        assertEquals(List.of("orderNo", "shopId"), row.get("attrNames"));
    }

    @Test
    void topicQueuesOpenOnSqsAndRocketMqAndUnlockCreatesGroups() {
        String sqsQueue = "q-" + tag;
        openQueue("SQS" + tag, "AWS_SQS", "{}", sqsQueue);
        assertTrue(sqsClient.getQueueUrl(b -> b.queueName(sqsQueue)).queueUrl().endsWith("/" + sqsQueue));

        String instanceId = "MQ_INST_" + tag;
        String config = "{\"accountEndpoint\":\"http://127.0.0.1:8090/mq\",\"accessKey\":\"ak\",\"secretKey\":\"sk\","
                + "\"regionId\":\"cn-hangzhou\",\"instanceId\":\"" + instanceId + "\"}";
        String topic = "T_" + tag;
        Integer serial = (Integer) openQueue("ONS" + tag, "ALI_ROCKET_MQ", config, topic).get("serialNumber");
        IAcsClient client = rocketApiService.createAcsClient("cn-hangzhou", "ak", "sk");
        OnsTopicListRequest topics = new OnsTopicListRequest();
        topics.setInstanceId(instanceId);
        assertTrue(topicsOf(client, topics).contains(topic));

        String appKey = "SUBAPP" + tag;
        // Unlocking afterwards must leave exactly one consumer group on the topic, named by
        // getSubGroupId from the queue's serialNumber and the app's DEV key.
        ok(get("/admin/app/unlock/" + createApp(appKey)));
        assertEquals(List.of(AliRocketApiService.getSubGroupId(serial, appKey + "-DEV")),
                rocketApiService.getCreatedGroupIdsOfTopic(serial, instanceId, client));
        assertEquals(0, list("/admin/app?appKey=" + appKey + "&env=DEV").get(0).get("isLock"));
    }

    /**
     * Turns any client failure into an AssertionError that carries the cause, so the calling test
     * needs no throws clause.
     */
    private static List<String> topicsOf(IAcsClient client, OnsTopicListRequest request) {
        try {
            return client.getAcsResponse(request).getData().stream().map(t -> t.getTopic()).collect(Collectors.toList());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void subscriptionAndItsRulesSaveAndReadBack() {
        String sub = "SMS" + tag;
        ok(post("/admin/subscriptionTag", Map.of("subAppKey", sub, "pubAppKey", "P" + tag, "pubCode", "PC_" + tag)));
        List<Map<String, Object>> tags = list("/admin/subscriptionTag/findByAppKey?appKey=" + sub + "-DEV");
        assertEquals(1, tags.size());
        assertEquals("P" + tag + "-DEV", tags.get(0).get("pubAppKey"));
        String tagId = (String) tags.get(0).get("id");
        ok(post("/admin/subRule", Map.of("subscriptionTagId", tagId, "rules", List.of(Map.of("attrName", "shopId", "attrValue", "7")))));
        List<Map<String, Object>> rules = list("/admin/subRule/" + tagId);
        assertEquals(1, rules.size());
        assertEquals("shopId", rules.get(0).get("attrName"));
        assertEquals("7", rules.get(0).get("attrValue"));
    }

    @Test
    void channelWithoutApiUrlIsRefused() {
        Map<String, Object> r = post("/admin/channel", Map.of("code", "CH" + tag, "name", "channel"));
        assertEquals(400, r.get("code"));
        assertEquals("apiUrl不存在 ", r.get("msg"));
    }

    @Test
    void thresholdWithNonNumericValueIsRefused() {
        Map<String, Object> r = post("/admin/thresholdConfig/addOrUpdate", Map.of("code", "ack_ratio_limit", "value", "abc"));
        assertEquals(400, r.get("code"));
        assertEquals("value必须为非负整数", r.get("msg"));
    }

    @Test
    void refreshBroadcastSavesHistoryWhileEnabled() throws InterruptedException {
        String count = "SELECT COUNT(*) FROM refresh_cache_history WHERE cache_name = 'thresholdConfig'";
        ok(put("/admin/refresh-cache-histories/true", null));
        try {
            Integer before = jdbc.queryForObject(count, Integer.class);
            ok(get("/admin/thresholdConfig/refresh"));
            for (int i = 0; i < 50 && jdbc.queryForObject(count, Integer.class) <= before; i++) {
                Thread.sleep(100);
            }
            // every running instance records its own reload
            assertTrue(jdbc.queryForObject(count, Integer.class) > before);
        } finally {
            ok(put("/admin/refresh-cache-histories/false", null));
        }
    }
}
