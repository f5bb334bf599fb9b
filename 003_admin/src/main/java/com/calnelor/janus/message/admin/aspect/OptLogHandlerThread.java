/*
 * Drains OptLogQueue on one background thread started after the bean is built, handing each entry
 * to a thread pool that calls JanusServiceImpl.addLog with it.
 */
package com.calnelor.janus.message.admin.aspect;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.admin.service.impl.JanusServiceImpl;
import com.calnelor.janus.message.common.utils.ThreadPoolRemoteCallUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;

@Component
public class OptLogHandlerThread implements Runnable{

	private static final Logger log = LoggerFactory.getLogger(OptLogHandlerThread.class);

	@Autowired
	JanusServiceImpl janusService;

	/** 启动时开启同步线程 */
	@PostConstruct
	public void start() {
		// Daemon, so this endless loop never keeps the JVM from shutting down.
		Thread thread = new Thread(this, "opt-log-handler");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		log.info("同步日志到集成平台的线程已开启");
		// The loop exits only when the thread is interrupted. Any other exception is logged and the
		// loop continues.
		while(true){
			try {
				log.debug("同步日志到集成平台的线程执行");
				// Blocks until a request thread has queued an entry.
				JanusLog janusLog = OptLogQueue.take();
				// Submitting to the pool keeps this thread free to take the next entry while the
				// remote call runs.
				ThreadPoolRemoteCallUtils.execute(() -> janusService.addLog(janusLog));
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				String errorMess = "调用集成接口插入操作日志异常:[" + ErrorUtil.getStackMsg(e) + "]\n" ;
				log.error(errorMess);
			}
		}
	}
}
