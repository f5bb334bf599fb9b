/*
 * Buffers formatted log lines in a bounded in-memory queue and lets worker tasks take them in
 * batches through drainTo. It can also query stored logs back through AliyunLogService. The
 * settings are read once, when getFactory first builds the singleton, into static fields that
 * every method reads. The constructor also creates the queue and submits the BusinessLogTask
 * workers to the shared thread pool. Each logging method checks its level against
 * AliyunLogConstants.getCandiLoggers(LOG_LEVEL), formats the message with AliyunLogHelper.info and
 * offers it to the queue. The overloads that take an SLF4J Logger write to that logger instead
 * when the line was not queued. The deprecated ERROR overloads also send a chat notice.
 */
package com.calnelor.apollo.logger;

import com.aliyun.openservices.log.common.LogContent;
import com.aliyun.openservices.log.common.QueriedLog;
import com.aliyun.openservices.log.response.GetLogsResponse;
import com.calnelor.apollo.config.EmailConfig;
import com.calnelor.apollo.logger.aliyunlog.helper.AliLogConfig;
import com.calnelor.apollo.logger.aliyunlog.helper.AliyunLogConstants;
import com.calnelor.apollo.logger.aliyunlog.helper.AliyunLogHelper;
import com.calnelor.apollo.logger.aliyunlog.helper.AliyunLogService;
import com.calnelor.apollo.logger.aliyunlog.helper.BusinessLogTask;
import com.calnelor.apollo.logger.aliyunlog.helper.LogQueryParam;
import com.calnelor.apollo.pool.thread.ApolloThreadPool;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApolloLoggerFactory {

	/**
	 * Named after AliyunLogService, so this class's messages appear under that logger's category.
	 */
	private static Logger logger = LoggerFactory.getLogger(AliyunLogService.class);
	private static ApolloLoggerFactory factory = null;
	private static String LOG_LEVEL = "info";
	/**
	 * Maximum number of lines handed out by one drainTo call.
	 */
	private static Integer COUNT_DRAIN = 10;
	private static boolean ENABLE = false;
	public static boolean LOCAL_ENABLE=false;
	/**
	 * The config default of 3 replaces this initial 2 once the constructor runs.
	 */
	public static int THREAD_NUM = 2;
	/**
	 * Created in the constructor; its capacity bounds how many unsent lines are held in memory.
	 */
	private static BlockingQueue<String> queue;
	public static ApolloLoggerFactory getFactory() {
		if (null == factory) {
			synchronized (ApolloLoggerFactory.class) {
				if (null == factory) {
					factory = new ApolloLoggerFactory();
				}
			}
		}
		return factory;
	}

	/**
	 * If the queue size property cannot be read, the error is logged and capacity falls back to
	 * 5120. Workers are named BusinessLogTask_0, BusinessLogTask_1 and so on; a THREAD_NUM of 0 or
	 * less starts none.
	 */
	private ApolloLoggerFactory() {
		ENABLE = AliLogConfig.getConfig().getBooleanProperty("aliyun.log.enable", false);
		LOCAL_ENABLE=EmailConfig.getConfig().getBooleanProperty("local.logger.enable", false);
		LOG_LEVEL = AliLogConfig.getConfig().getProperty("aliyun.log.level", "INFO").toUpperCase();
		COUNT_DRAIN = AliLogConfig.getConfig().getIntProperty("aliyun.log.drain.num", 10);
		THREAD_NUM = AliLogConfig.getConfig().getIntProperty("aliyun.log.thread.num", 3);
		int qs ;
		try {
			qs= AliLogConfig.getConfig().getIntProperty("aliyun.log.queue.size", (1024 * 5));
		}catch(Exception e) {
			logger.error(ErrorUtil.getStackMsg(e));
			qs =1024*5;
		}
		// LinkedBlockingQueue rejects a capacity of 0 or less with IllegalArgumentException, which
		// would fail construction.
		queue = new LinkedBlockingQueue<>(qs);
		for (int i = 0; i < THREAD_NUM; i++) {
			BusinessLogTask logTask = new BusinessLogTask();
			logTask.setThreadName(BusinessLogTask.class.getSimpleName() + "_" + i);
			ApolloThreadPool.getInstance().submit(logTask);
		}

	}

	/**
	 * Does not wait: with COUNT_DRAIN 10 and 25 lines queued, it moves the 10 oldest into items
	 * and leaves 15.
	 */
	public void drainTo(List<String> items) {
		queue.drainTo(items, COUNT_DRAIN);
	}
	/**
	 * The deprecated overloads drop the message entirely when queueing is disabled or the queue is
	 * full; they never fall back to a local logger.
	 */
	@Deprecated
	public void logger(String content) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("INFO"))
			return;
		doOffer("INFO", content, null);
	}
	@Deprecated
	public void loggerInfo(String format, Object... arr) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("INFO"))
			return;
		doOffer("INFO", format, arr);
	}
	@Deprecated
	public void loggerInfo(String content) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("INFO"))
			return;
		doOffer("INFO", content, null);
	}

	@Deprecated
	public void loggerDebug(String format, Object... arr) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("DEBUG"))
			return;
		doOffer("DEBUG", format, arr);
	}
	@Deprecated
	public void loggerDebug(String content) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("DEBUG"))
			return;
		doOffer("DEBUG", content, null);
	}
	@Deprecated
	public void loggerWarn(String format, Object... arr) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("WARN"))
			return;
		doOffer("WARN", format, arr);
	}
	@Deprecated
	public void loggerWarn(String content) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("WARN"))
			return;
		doOffer("WARN", content, null);
	}
	@Deprecated
	public void loggerError(String format, Object... arr) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("ERROR"))
			return;
		doOffer("ERROR", format, arr);
	}
	@Deprecated
	public void loggerError(String content) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("ERROR"))
			return;
		doOffer("ERROR", content, null);
	}

	/**
	 * Returns before formatting when disabled. ERROR lines also go to sendDdingNotice, so they are
	 * subject to its throttle, even if the queue rejected them.
	 */
	private void doOffer(String level, String format, Object... arr) {
		if(!ENABLE)
			return;
		String logMsg = AliyunLogHelper.info(level.toUpperCase(), format, arr);
		offer(logMsg);
		if ("ERROR".equalsIgnoreCase(level)) {
			ApolloDdingFactory.getFactory().sendDdingNotice(logMsg);
		}
	}

	/**
	 * Formats even when disabled; returns false when disabled or the queue is full, which tells
	 * the caller to log locally instead.
	 */
	private boolean doOffer(Logger logger,String level, String format, Object... arr) {
		String logMsg = AliyunLogHelper.info(level.toUpperCase(), format, arr);
		if(!ENABLE)
			return ENABLE;

		return offer(logMsg);
	}

	/**
	 * Non-blocking: when the queue is full the line is written at WARN to this class's logger and
	 * dropped, and false is returned.
	 */
	private static boolean offer(String item) {
		boolean flag = queue.offer(item);
		if (!flag) {
			logger.warn(item);
		}
		return flag;
	}

	/**
	 * Returns null when disabled or when nothing is found. Each entry joins a log's content
	 * values, each followed by two spaces, so values "a" and "b" give "a  b  ". An exception is
	 * printed and whatever list was built so far, possibly null, is returned.
	 */
	public List<String> findLogger(LogQueryParam param) {
		if(!ENABLE)
			return null;
		List<String> loggerList = null;
		try {
			GetLogsResponse response = AliyunLogService.getInstance().queryLogPage(param);
			ArrayList<QueriedLog> list = response.GetLogs();
			int region = AliLogConfig.getConfig().getIntProperty("aliyun.log.region", 3600); // 允许分段补查的最大时间范围（秒）

			// An empty result over a range of at most region seconds is queried again in
			// step-second slices without the query. The logs are then filtered locally by matching
			// the query against each log's JSON. Example: from=1000, to=1130, step=60 gives slices
			// 1000-1060, 1060-1120 and 1120-1130, so the last slice stops at to. Each slice
			// fetches at most 100 logs.
			if (CollectionUtils.isEmpty(list) && null != param.getFrom() && null != param.getTo()
					&& param.getTo() - param.getFrom() <= region) {
				// 按步长分段查询，并在本地按关键字过滤
				int start = param.getFrom();
				int end = param.getTo();
				String lg = param.getLogStore();
				String query = param.getQuery();
				int step = AliLogConfig.getConfig().getIntProperty("aliyun.log.step", 60);
				// step must be positive, since start only grows by step; the loop rebinds param,
				// so later code sees the last slice's parameters.
				while (end > start) {
					param = LogQueryParam.CREATED().logStore(lg).query("").size(100).from(start)
							.to(Math.min(start + step, end)).build();
					start = start + step;
					response = AliyunLogService.getInstance().queryLogPage(param);
					List<QueriedLog> eq = response.GetLogs();
					if (CollectionUtils.isNotEmpty(eq)) {
						for (QueriedLog log : eq) {
							// A substring match on the whole serialized log, so field names and
							// metadata can match too; an empty query keeps every log.
							if (JacksonUtil.getInstance().toJson(log).contains(query))
								list.add(log);
						}
					}
				}

			}
			if (CollectionUtils.isEmpty(list))
				return loggerList;

			loggerList = new ArrayList<>();

			for (QueriedLog l : list) {
				// Logs with no item or no contents are skipped and add no entry.
				if (null == l.GetLogItem() || CollectionUtils.isEmpty(l.GetLogItem().GetLogContents()))
					continue;
				String str = "";
				for (LogContent logContent : l.GetLogItem().GetLogContents()) {
					str = str + logContent.GetValue() + "  ";
				}
				loggerList.add(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loggerList;
	}

	/**
	 * When the line was not queued and logger is non-null, the same format and arguments go to
	 * logger.info, so the line is kept either way.
	 */
	public void loggerInfo(Logger logger, String format, Object... arr) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("INFO"))
			return;
		boolean result = doOffer(logger,"INFO", format, arr);
		if(!result&&null!=logger)
			logger.info(format,arr);
	}

	public void loggerInfo(Logger logger, String content) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("INFO"))
			return;
		boolean result=doOffer(logger,"INFO", content, null);
		if(!result&&null!=logger)
			logger.info(content);
	}


	public void loggerDebug(Logger logger, String format, Object... arr) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("DEBUG"))
			return;
		boolean result=doOffer(logger,"DEBUG", format, arr);
		if(!result&&null!=logger)
			logger.debug(format,arr);
	}

	public void loggerDebug(Logger logger, String content) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("DEBUG"))
			return;
		boolean result=doOffer(logger,"DEBUG", content, null);
		if(!result&&null!=logger)
			logger.debug(content);
	}

	public void loggerWarn(Logger logger, String format, Object... arr) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("WARN"))
			return;
		boolean result=doOffer(logger,"WARN", format, arr);
		if(!result&&null!=logger)
			logger.warn(format, arr);
	}

	public void loggerWarn(Logger logger, String content) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("WARN"))
			return;
		boolean result=doOffer(logger,"WARN", content, null);
		if(!result&&null!=logger)
			logger.warn(content);
	}

	/**
	 * Unlike the deprecated loggerError, these Logger overloads send no chat notice.
	 */
	public void loggerError(Logger logger, String format, Object... arr) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("ERROR"))
			return;
		boolean result=doOffer(logger,"ERROR", format, arr);
		if(!result&&null!=logger)
			logger.error(format,arr);
	}

	public void loggerError(Logger logger, String content) {
		if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("ERROR"))
			return;
		boolean result=doOffer(logger,"ERROR", content, null);
		if(!result&&null!=logger)
			logger.error(content);
	}
	
	/**
	 * Gated and queued as INFO, but the button notice is always sent, even when queueing is
	 * disabled, and carries the configured LOG_LEVEL as its level. The local fallback writes at
	 * ERROR.
	 */
	public void loggerNotice(Logger logger,  String content,String title,List<Map<String, String>> btns,List<String> receivers) {

			if (!AliyunLogConstants.getCandiLoggers(LOG_LEVEL).contains("INFO"))
				return;
			boolean result=doOffer(logger,"INFO", content, null);
			ApolloDdingFactory.getFactory().sendButtonNotice(LOG_LEVEL, content, title, btns, receivers);
			if(!result&&null!=logger)
				logger.error(content);
	}
}
