/*
 * Applies tagging rules to messages, with the rules grouped under a root node path. Rules are
 * loaded by the list constructor, or per path through saveOrUpdateZkData and deleteByNodePath.
 * start parses the message into a JsonPath document and runs every rule for the path through
 * execAndGetTags. It then copies the tags into the header's others map of the same message. All of
 * these calls share one ConcurrentHashMap of rules.
 */
package com.calnelor.janus.shooter.core;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.shooter.core.entity.MsgTagZkData;
import com.calnelor.janus.shooter.core.entity.ShooterTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class BatchTaskOfShooter {

    private static final Logger log = LoggerFactory.getLogger(BatchTaskOfShooter.class);
    /**
     * A path maps to the rules that run for it; start leaves a message untouched when its path has
     * no entry here.
     */
    Map<String,List<MsgTagZkData>> node2ZkDatas = new ConcurrentHashMap<>();
    // 标签前缀
    private String tagPrefix;

    /**
     * 初始化或更新zk某个节点的tag规则
     * @param nodePath
     * @param zkDataList
     */

    public void saveOrUpdateZkData(String nodePath,List<MsgTagZkData> zkDataList) {
        log.info("saveOrUpdateZkData[{}],[{}]", nodePath, JacksonUtil.getInstance().toJson(zkDataList));
        // Replaces the whole rule list for the path instead of merging, so the caller passes the
        // full set; the given list is stored as is.
        node2ZkDatas.put(nodePath,zkDataList);
    }

    public BatchTaskOfShooter(){
    }

    public BatchTaskOfShooter(String tagPrefix){
        this.tagPrefix = tagPrefix;
    }

    /**
     * 初始化，加载zk数据
     * @param tagZkDatas
     */
    public BatchTaskOfShooter(List<MsgTagZkData> tagZkDatas){
        // This constructor leaves tagPrefix null, so each Shooter keeps the guns' default key
        // prefix.
        if(!CollectionUtils.isEmpty(tagZkDatas)){
            for (MsgTagZkData zkData:tagZkDatas) {
                // The key is a plain concatenation with no separator, e.g. project id "p1" and
                // request name "req" give "p1req"; start must be given paths built the same way.
                String rootNodePath = zkData.getTagRule().getProjectId() + zkData.getTagRule().getRequestName();
                if(node2ZkDatas.containsKey(rootNodePath)){
                    //合并易数据
                    node2ZkDatas.get(rootNodePath).add(zkData);
                }else{
                    // A mutable ArrayList is needed because later rules with the same key are
                    // appended to it, and the Arrays.asList list alone is fixed-size.
                    node2ZkDatas.put(rootNodePath, new ArrayList<>(Arrays.asList(zkData)));
                }
            }
        }
    }

    /**
     * 执行打标规则并返回标签
     * @param dc
     * @param rootNodePath
     * @return
     */
    public  Map<String,String> execAndGetTags(DocumentContext dc,String rootNodePath){
        // The method returns an empty map, never null, when the path has no rules.
        List<MsgTagZkData> zkDataList = node2ZkDatas.get(rootNodePath);
        // ConcurrentHashMap rejects null keys and values, so a null tag value makes putAll throw,
        // which start catches and logs.
        Map<String, String> tagKeyMap = new ConcurrentHashMap<>();
        List<ShooterTarget> filterList = new ArrayList<>();
        if(CollectionUtils.isEmpty(zkDataList)){
            return tagKeyMap;
        }

        // Rules run in list order and each gets a fresh Shooter; putAll lets a later rule
        // overwrite an earlier rule's tag with the same key.
        for (MsgTagZkData zkData:zkDataList) {
            ShooterTarget filter = new ShooterTarget();
            filter.setRuleId(zkData.getTagRule().getId());
            filter.setFilters(zkData.getFilters());
            filter.setTags(zkData.getTags());
            Shooter shooter = new Shooter(filter,this.tagPrefix);
            Map<String, String> tagKey = shooter.shoot(dc);
            tagKeyMap.putAll(tagKey);
        }
        log.info("tagKeyMap:{}",JacksonUtil.getInstance().toJson(tagKeyMap));
        return tagKeyMap;
    }

    /**
     * 检查是否包含rootNodePath根节点
     * @param rootNodePath
     * @return
     */
    public Boolean containsKey(String rootNodePath){
        return node2ZkDatas.containsKey(rootNodePath);
    }

    /**
     * 批量任务加载
     * @param sealedMessage
     * @param rootNodePath
     * @return
     */
    public  SealedMessage start(SealedMessage sealedMessage, String rootNodePath) {
        if (!containsKey(rootNodePath)) {
            return sealedMessage;
        }
        try {
            try {
                String body = String.valueOf(sealedMessage.getPayload().getObj());

                if (!JacksonUtil.getInstance().isJson(body)) {
                    return sealedMessage;
                }

                // Parsing the body and re-wrapping it with the original header gives the rule
                // paths the header and the payload as structured JSON, not as a JSON string inside
                // the payload.
                Object obj = JacksonUtil.getInstance().fromJson(body, Object.class);
                SealedMessage filterMsg = new SealedMessage(sealedMessage.getHeader(), new SealedMessage.Payload(obj));
                String filterMsgStr = JacksonUtil.getInstance().toJson(filterMsg);
                DocumentContext dc = JsonPath.parse(filterMsgStr);

                // 打标签
                Map<String, String> tags = execAndGetTags(dc, rootNodePath);
                // 标签都放在header的others里面
                sealedMessage.getHeader().getOthers().putAll(tags);
                } catch (Exception e) {
                    log.error("打标签异常:{},{}", e.getMessage(), JacksonUtil.getInstance().toJson(sealedMessage));
                }
            }finally {
                log.info("消息打标签处理过后头信息:{}", JacksonUtil.getInstance().toJson(sealedMessage.getHeader()));
                // Returning from finally hands back the same message object on every path, tagged
                // or not, and no exception from the try blocks reaches the caller.
                return sealedMessage;
            }

    }


    /**
     * 删除zk节点对象
     * @param nodePath
     */
    public void deleteByNodePath(String nodePath) {
        log.info("deleteByNodePath[{}]", nodePath);
        // After removal, start returns messages for this path unchanged until rules are saved
        // again.
        node2ZkDatas.remove(nodePath);
    }


}
