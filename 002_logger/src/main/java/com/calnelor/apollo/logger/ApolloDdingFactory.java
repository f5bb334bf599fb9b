/*
 * Sends alert messages to the chat webhook whose URL is the "ddUrl" config property. Text and
 * markdown notices get this machine's node name or IP appended. Unless the message already has
 * mobiles, they also get @-mobiles from a comma-separated receivers string, and then pass through
 * the throttle in ddingLogAlert. Button notices post straight to the webhook without that
 * throttle. The throttle state sits in static Guava caches that every caller shares: a send
 * counter for a short window, and a wait flag that blocks sends for a longer one.
 */
package com.calnelor.apollo.logger;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.calnelor.apollo.config.EmailConfig;
import com.calnelor.apollo.logger.aliyunlog.helper.AliyunLogHelper;
import com.calnelor.apollo.logger.mlogger.dding.ActionCardMessage;
import com.calnelor.apollo.logger.mlogger.dding.BaseMessage;
import com.calnelor.apollo.logger.mlogger.dding.MarkdownMessage;
import com.calnelor.apollo.logger.mlogger.dding.TextMessage;
import com.calnelor.apollo.utils.HttpUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.apollo.utils.SystemUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApolloDdingFactory {
	private static final Logger logger = LoggerFactory.getLogger(ApolloDdingFactory.class);
	private static ApolloDdingFactory factory = null;
	/**
	 * The counter entry expires 3 seconds after it is put, not after each increment, because
	 * incrementing the AtomicInteger does not write to the cache, so the window starts at the
	 * first attempt.
	 */
	private static Cache<String, AtomicInteger> timesMap = CacheBuilder.newBuilder()
			.expireAfterWrite(3, TimeUnit.SECONDS).maximumSize(1).build();
	/**
	 * While the "wait" key is present, every throttled send returns false; it disappears 15
	 * seconds after being put.
	 */
	private static Cache<String, Boolean> waitMap = CacheBuilder.newBuilder().expireAfterWrite(15, TimeUnit.SECONDS)
			.maximumSize(1).build();
	private static Cache<String, String> noticeMsgMap = CacheBuilder.newBuilder()
			.expireAfterAccess(20, TimeUnit.SECONDS).maximumSize(100).build();
	/**
	 * Resolved once in the constructor; used as the fallback for "nodename" and as the IP in
	 * markdown notices.
	 */
	private String ipAddress = null;

	private ApolloDdingFactory() {
		ipAddress = SystemUtil.getIPAddress();
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static ApolloDdingFactory getFactory() {
		if (null == factory) {
			synchronized (ApolloDdingFactory.class) {
				if (null == factory) {
					factory = new ApolloDdingFactory();
				}
			}
		}
		return factory;
	}
	
	/**
	 * Returns true only when the webhook replies with errcode 0; false if alerts are disabled,
	 * throttled or the call fails.
	 */
	public boolean sendDdingNotice(String content,String receivers) {
		TextMessage msg = new TextMessage(content + "故障机器：" +EmailConfig.getConfig().getProperty("nodename", ipAddress));
		setDefaultAtMobiles(msg,receivers);
		return ddingLogAlert(msg.toJsonString());
	}
	
	public boolean sendDdingNotice(String content) {
		return sendDdingNotice(content,EmailConfig.getConfig().getProperty("ddReceivers"));
	}
	
	/**
	 * The text is formatted by AliyunLogHelper.info with the upper-cased level, so logLevel must
	 * not be null. The card is posted without the isDDEnable check or the throttle, and the raw
	 * response is only logged.
	 */
	public void sendButtonNotice(String logLevel,String content,String title,List<Map<String, String>> btns,List<String> receivers) {
		ActionCardMessage actionCardMessage = new ActionCardMessage();
		ActionCardMessage.ActionCard actionCard = new ActionCardMessage.ActionCard();
		actionCardMessage.setActionCard(actionCard);
		String text = AliyunLogHelper.info(logLevel.toUpperCase(), content, null);
		actionCard.setText("### " + text + "故障机器：" +EmailConfig.getConfig().getProperty("nodename", ipAddress));
		actionCard.setTitle(title);
		actionCard.setBtns(btns);
		if(CollectionUtils.isEmpty(receivers)) {
			String rs = EmailConfig.getConfig().getProperty("ddReceivers");
			// String.split keeps empty tokens between commas, so "a,,b" adds an empty mobile,
			// unlike the StringUtils.split used in setDefaultAtMobiles.
			receivers = rs == null ? null : Arrays.asList(rs.split(","));
		}
		if(CollectionUtils.isNotEmpty(receivers)) {
			for(String m:receivers)
				actionCardMessage.addMobile(m);
		}
		String res = HttpUtil.doPostJson(EmailConfig.getConfig().getProperty("ddUrl"), actionCardMessage.toJsonString());
		logger.info(res);
	}



	@SuppressWarnings("unchecked")
	private boolean ddingLogAlert(final String errJsonMsg) {
		boolean isSend = false;
		try { 
			if (!EmailConfig.getConfig().getBooleanProperty("isDDEnable", false))
				return isSend;
			if (null != waitMap.getIfPresent("wait"))
				return isSend;
			AtomicInteger times = timesMap.getIfPresent("times");
			if (null == times) {
				times = new AtomicInteger(0);
				timesMap.put("times", times);
			}
			int k = times.incrementAndGet();
			if (k <= 2) {// 3秒之内最多发送2次，超出后暂停15秒
				String ddUrl = EmailConfig.getConfig().getProperty("ddUrl");
				if (StringUtils.isNotBlank(ddUrl)) {
					String res = HttpUtil.doPostJson(ddUrl, errJsonMsg);
					Map<String, Object> map = JacksonUtil.getInstance().fromJson(res, Map.class);
					// A null or unparsable reply, or any non-zero errcode, leaves isSend false.
					if (null != map && null != map.get("errcode") && ((Integer) map.get("errcode")) == 0) {
						isSend = true;
					}
				}
			} else {
				timesMap.invalidateAll();
				waitMap.put("wait", true);
			}
		} catch (Exception e) {
			logger.error("钉钉报警异常", e);
		}
		return isSend;
	}

	/**
	 * Mutates the caller's message, so sending the same MarkdownMessage twice appends the IP block
	 * twice.
	 */
	public boolean ddingMarkdown(MarkdownMessage msg,String ddReceivers) {
		msg.add(MarkdownMessage.getBoldText("故障IP"));
		msg.add(ipAddress);
		msg.add("\n\n");
		setDefaultAtMobiles(msg,ddReceivers);

		return ddingLogAlert(msg.toJsonString());
	}
	
	public boolean ddingMarkdown(MarkdownMessage msg) {
		return ddingMarkdown(msg, EmailConfig.getConfig().getProperty("ddReceivers"));
	}

	/**
	 * A blank receivers string adds nothing; StringUtils.split drops empty tokens, so "a,,b" adds
	 * a and b.
	 */
	private void setDefaultAtMobiles(BaseMessage msg,String ddReceivers) {
		if (!msg.hasMobiles() && StringUtils.isNotBlank(ddReceivers)) {
			String[] atMobiles = StringUtils.split(ddReceivers, ",");
			for (String mobile : atMobiles) {
				msg.addMobile(mobile);
			}
		}
	}
}
