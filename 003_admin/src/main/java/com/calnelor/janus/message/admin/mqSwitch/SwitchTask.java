/*
 * Runs per-minute scheduled checks that move message publishers (pubs) onto their backup B-side
 * MQ. Two jobs read a per-MQ-type send-exception counter from Redis and reset it. When the counter
 * reaches five, they enable the backup for each cached pub of that type. A third job pops one
 * backlog report from a Redis list and points that single pub at a Kafka backup topic. Every path
 * enables pubs through PubServiceImpl.updateBackupMqEnabled, calls refreshBackupMqEnabled once and
 * logs through SwitchNotice. The in-memory state (switched types, 15-minute caches, notice flag)
 * starts empty on each restart.
 */
package com.calnelor.janus.message.admin.mqSwitch;

import com.alibaba.fastjson.JSONObject;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.calnelor.janus.message.admin.config.SystemEnv;
import com.calnelor.janus.message.admin.dto.MessageOverDTO;
import com.calnelor.janus.message.common.dto.admin.EnablePubBackUpMqClusterDto;
import com.calnelor.janus.message.common.dto.api.CachePubDTO;
import com.calnelor.janus.message.common.enums.CacheKey;
import com.calnelor.janus.message.common.enums.MQTypeEnum;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.core.service.impl.PubServiceImpl;
import com.calnelor.janus.message.entity.Pub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @Description 切换缓存任务
 * 1、异常 + 积压
 * 2、对已经处于切换之后的集群，停止切换
 */
@Component
public class SwitchTask {

    private static final Logger log = LoggerFactory.getLogger(SwitchTask.class);

    @Autowired
    PubLocalCache pubLocalCache;

    @Autowired
    SwitchNotice switchNotice;

    @Autowired
    PubServiceImpl pubService;

    @Autowired
    private SystemEnv systemEnv;

    /**
     * Holds a type's send-error key for 15 minutes after its last write; a second over-threshold
     * minute inside that window, after the type has switched, raises the repeat alert.
     */
    Cache<String,String> sendCache = CacheBuilder.newBuilder().expireAfterWrite(15, TimeUnit.MINUTES).build();

    Cache<String,String> levelSwitchCache = CacheBuilder.newBuilder().expireAfterWrite(15, TimeUnit.MINUTES).build();

    /**
     * MQ type codes whose pubs execSwitch has switched; nothing removes an entry, so a type
     * switches at most once per instance and later bursts only raise alerts.
     */
    Set<String> switchFlag = new HashSet<>();

    /**
     * Once true, execSwitch skips its before-switch notice; both switch paths set it and nothing
     * in this class clears it.
     */
    AtomicBoolean switchNoticeFlag = new AtomicBoolean(false);

    /**
     * Formatted with an MQ type code to give that type's key in sendCache.
     */
    private static String SEND_ERROR_KEY = "SEND_ERROR_KEY_OF%s";

    /**
     * Fires at second 0 of every minute (six-field Spring cron); five or more Kafka send
     * exceptions counted since the previous run trigger a switch.
     */
    @Scheduled(cron = "0 0/1 * ? * *")
    public void statisticsKafkaException() {

        execSwitch(MQTypeEnum.SELF_KAFKA.getCode(),5);

    }

    /**
     * Same schedule and threshold as the Kafka job, applied to the Ali RocketMQ counter.
     */
    @Scheduled(cron = "0 0/1 * ? * *")
    public void statisticsAliException() {

        execSwitch(MQTypeEnum.ALI_ROCKET_MQ.getCode(),5);

    }

    /**
     * 消息积压了，查看是否需要切换集群
     */
    @Scheduled(cron = "0 0/1 * ? * *")
    public void statisticsOverSendMessage() {
        String cacheKey = CacheKey.getPubMessageOverKey();
        // Pops only the leftmost entry, so each run handles at most one backlog report and the
        // rest wait for later minutes.
        String jsonStr = XRedisCacheUtil.ListOps.lLeftPop(cacheKey);
        if (StringUtils.isBlank(jsonStr)) {
            return;
        }
        AtomicBoolean needRefresh = new AtomicBoolean(false);

        List<MessageOverDTO> messageOverDTOS = new ArrayList<>();

        MessageOverDTO messageOverDTO = JSONObject.parseObject(jsonStr, MessageOverDTO.class);

        // Only pubs found in the local pub cache are switched; a report for an unknown
        // appKey/pubCode pair is dropped once popped.
        CachePubDTO needSwitchPub = getNeedSwitchPub(messageOverDTO.getAppKey(), messageOverDTO.getPubCode());

        if (needSwitchPub != null) {

            //1、pub配置项修改
            Pub pub = pubService.getByAppKeyAndCode(messageOverDTO.getAppKey(), messageOverDTO.getPubCode());
            // The B side is always set to the self-hosted Kafka cluster from SystemEnv, whatever
            // the pub's primary type.
            pub.setMqTypeB(MQTypeEnum.SELF_KAFKA.getCode());
            pub.setMqClusterCodeB(systemEnv.getSwitchClusterCode());
            pub.setTopicNameB(systemEnv.getSwitchTopicMiddle());
            String key = pub.getAppKey() + "@@" + pub.getPubCode();
            // 近期已切换过的pub降到低级topic
            if (levelSwitchCache.asMap().containsKey(key)) {
                pub.setTopicNameB(systemEnv.getSwitchTopicLow());
            }
            // Written after the check so each switch restarts the 15-minute window; reports at
            // minute 0 and minute 10 give middle then low, and one at minute 20 stays low because
            // minute 10 rewrote the entry.
            levelSwitchCache.put(key, key);
            // The new B-side cluster and topic are saved before the backup is enabled below.
            pubService.saveOrUpdate(pub);

            //2、切换到B端
            EnablePubBackUpMqClusterDto dto = new EnablePubBackUpMqClusterDto();
            dto.setAppKey(pub.getAppKey());
            dto.setPubCode(pub.getPubCode());
            dto.setEnabled(true);
            // A false result adds no DTO and leaves needRefresh false, so no notice or refresh
            // follows.
            boolean result = pubService.updateBackupMqEnabled(dto);
            if (result) {
                needRefresh.set(true);

                MessageOverDTO overDTO = new MessageOverDTO();
                overDTO.setAppKey(pub.getAppKey());
                overDTO.setPubCode(pub.getPubCode());
                messageOverDTOS.add(overDTO);
            }
            if (needRefresh.get()) {
                switchNotice.noticeSwitchBefore("发送消息太多导致切换，请注意观察");
                // Set here but not checked on this path, so backlog switches always log their
                // before-notice while silencing execSwitch's later one.
                switchNoticeFlag.set(true);
            }
        }
        //3、刷新pub
        if (needRefresh.get()) {
            // Reached only after a successful updateBackupMqEnabled, since needRefresh is set
            // nowhere else.
            pubService.refreshBackupMqEnabled();

            switchNotice.noticeSwitchAfter(messageOverDTOS);
        }
    }


    /**
     * overExceptionNum is the per-run threshold; both callers pass 5.
     */
    private void execSwitch(String mqType, Integer overExceptionNum) {
        //1、获取异常次数
        String pubExceptionKey = CacheKey.getPubExceptionKey(mqType);
        // A blank value means no counter exists for this type, so nothing is reset or switched.
        String exceptionNum = XRedisCacheUtil.StringOps.get(pubExceptionKey);
        String sendErrorKey = String.format(SEND_ERROR_KEY,mqType);

        if (StringUtils.isBlank(exceptionNum)) {
            return;
        }

        //2、 清零
        Integer eNum = Integer.parseInt(exceptionNum);
        // Reset before the threshold test so each run sees only exceptions counted since the
        // previous minute; 3 and then 4 in consecutive minutes never reach 5.
        XRedisCacheUtil.StringOps.set(pubExceptionKey,"0");

        //3、 小于阈值不集群切换
        if (eNum < overExceptionNum) {
            // Only counts below the threshold return here; a count equal to it, such as 5 of 5,
            // goes on.
            return;
        }

        //4、切换过了，只警报一次
        if (switchFlag.contains(mqType)) {
            // Alerts only when an earlier over-threshold minute was recorded within 15 minutes;
            // the first such minute after switching is merely recorded below.
            if (sendCache.asMap().containsKey(sendErrorKey)) {

                try {
                    // Blocks the calling scheduler thread for 10 seconds before logging.
                    TimeUnit.SECONDS.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt status that sleep cleared, so code further up the
                    // stack can still see it.
                    Thread.currentThread().interrupt();
                }
                log.error("主备切换后，还是存在发送异常，请排查");
            }
            // Rewritten on every over-threshold run after switching, which restarts the 15-minute
            // expiry.
            sendCache.put(sendErrorKey,sendErrorKey);
            return;
        }

        //5、对未处于切换状态的pub进行切换To B
        List<CachePubDTO> needSwitchPubs = new ArrayList<>();
        // Kafka selects pubs whose primary side is Kafka. Any other type code selects pubs whose
        // primary side is Ali RocketMQ.
        if (MQTypeEnum.SELF_KAFKA.getCode().equalsIgnoreCase(mqType)) {
            needSwitchPubs = getNeedSwitchPubsOfKafka();
        } else {
            needSwitchPubs = getNeedSwitchPubsOfAli();
        }
        // An empty selection returns with the counter already reset and switchFlag unchanged, so a
        // later burst can still switch this type.
        if (CollectionUtils.isEmpty(needSwitchPubs)) {
            return;
        }

        boolean needRefresh = false;
        List<MessageOverDTO> messageOverDTOS = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(needSwitchPubs)) {
            for (CachePubDTO pub:needSwitchPubs) {

                EnablePubBackUpMqClusterDto dto = new EnablePubBackUpMqClusterDto();
                dto.setAppKey(pub.getAppKey());
                dto.setPubCode(pub.getPubCode());
                dto.setEnabled(true);

                // Each pub is updated separately; a false result skips its DTO but the loop goes
                // on with the rest.
                boolean result = pubService.updateBackupMqEnabled(dto);
                if (result) {
                    MessageOverDTO messageOverDTO = new MessageOverDTO();
                    messageOverDTO.setAppKey(pub.getAppKey());
                    messageOverDTO.setPubCode(pub.getPubCode());
                    messageOverDTOS.add(messageOverDTO);

                    needRefresh = true;
                }
                // Tested inside the loop so the before-notice goes out as soon as the first pub
                // switches, and only once.
                if (!switchNoticeFlag.get() && needRefresh) {
                    switchNotice.noticeSwitchBefore(String.format("%s发送异常，进行切换",mqType));
                    switchNoticeFlag.set(true);
                }
            }
        }

        //6、存在则进行刷新
        if (needRefresh) {
            pubService.refreshBackupMqEnabled();
            // Added only when at least one pub switched, so a run where every update failed is
            // retried on the next over-threshold minute.
            switchFlag.add(mqType);
            //清空统计
            XRedisCacheUtil.KeyOps.delete(pubExceptionKey);
            switchNotice.noticeSwitchAfter(messageOverDTOS);
        }
    }

    /**
     * 获取ali发送异常时需要切换的pubs
     */
    private List<CachePubDTO> getNeedSwitchPubsOfAli() {
        // Case-insensitive match on each pub's mqType; a null or empty cache yields an empty list,
        // never null.
        List<CachePubDTO> needSwitchPubs = new ArrayList<>();
        List<CachePubDTO> all = pubLocalCache.getAll();

        if (CollectionUtils.isEmpty(all)) {
            return needSwitchPubs;
        }
        for (CachePubDTO pub:all) {
            if (MQTypeEnum.ALI_ROCKET_MQ.getCode().equalsIgnoreCase(pub.getMqType())) {
                needSwitchPubs.add(pub);
            }
        }

        return needSwitchPubs;
    }

    /**
     * 获取kafka发送异常时需要切换的pubs
     */
    private List<CachePubDTO> getNeedSwitchPubsOfKafka() {
        // Same filter as getNeedSwitchPubsOfAli, using the self-hosted Kafka code.
        List<CachePubDTO> needSwitchPubs = new ArrayList<>();
        List<CachePubDTO> all = pubLocalCache.getAll();
        if (CollectionUtils.isEmpty(all)) {
            return needSwitchPubs;
        }
        for (CachePubDTO pub:all) {
            if (MQTypeEnum.SELF_KAFKA.getCode().equalsIgnoreCase(pub.getMqType())) {
                needSwitchPubs.add(pub);
            }
        }

        return needSwitchPubs;
    }

    /**
     * Returns the first cached pub whose appKey and pubCode both match ignoring case, or null when
     * the cache is empty or has no match.
     */
    private CachePubDTO getNeedSwitchPub(String appKey,String pubCode){
        List<CachePubDTO> all = pubLocalCache.getAll();
        if (CollectionUtils.isEmpty(all)) {
            return null;
        }
        for (CachePubDTO pub:all) {
            if (appKey.equalsIgnoreCase(pub.getAppKey()) && pubCode.equalsIgnoreCase(pub.getPubCode())) {
                return pub;
            }
        }
        return null;
    }

}
