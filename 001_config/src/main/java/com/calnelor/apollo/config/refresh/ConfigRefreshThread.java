/*
 * Runs a background loop that checks every registered file every three seconds and reloads a file
 * when its modification time differs from the one stored on its Config. register records the
 * baseline time, so it must run before a change can be noticed. One shared instance is obtained
 * through getConfigRefreshThread, and its run loop goes on until its thread is interrupted.
 */
package com.calnelor.apollo.config.refresh;

import com.calnelor.apollo.config.Config;
import com.calnelor.apollo.pool.thread.ApolloThreadInterface;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description:配置文件刷新线程，定时检查已登记配置文件的修改时间，变化时重新加载
 */
public class ConfigRefreshThread extends ApolloThreadInterface {

    private static final Logger logger = LoggerFactory.getLogger(ConfigRefreshThread.class);

    /**
     * 检查间隔（毫秒）
     */
    private static final long INTERVAL = 3000L;

    private static final ConfigRefreshThread INSTANCE = new ConfigRefreshThread();

    /**
     * 已登记的配置实例及其文件
     */
    private static final Map<Config, String> CONFIGS = new ConcurrentHashMap<>();

    private ConfigRefreshThread() {
    }

    public static ApolloThreadInterface getConfigRefreshThread() {
        return INSTANCE;
    }

    /**
     * 登记配置实例，记下文件当前的修改时间
     *
     * @param config 配置
     * @param path   文件
     */
    public static void register(Config config, String path) {
        // The time is kept as a string. A missing file gives "0", so the file appearing later
        // counts as a change.
        config.setLastModifiedData(String.valueOf(new File(path).lastModified()));
        CONFIGS.put(config, path);
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // The sleep comes first, so a change is picked up up to about three seconds after
                // it happens, never at once.
                Thread.sleep(INTERVAL);
                CONFIGS.forEach((config, path) -> {
                    String modified = String.valueOf(new File(path).lastModified());
                    if (!modified.equals(config.getLastModifiedData())) {
                        logger.info("config file changed, reload: {}", path);
                        config.reloadFile(path);
                        config.setLastModifiedData(modified);
                    }
                });
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets the while condition end the loop.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // Any other failure is logged, and the next round runs as usual.
                logger.error("config refresh: {}", e.getMessage(), e);
            }
        }
    }
}
