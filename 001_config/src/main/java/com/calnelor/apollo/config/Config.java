package com.calnelor.apollo.config;

import com.calnelor.apollo.config.refresh.ConfigRefreshThread;
import com.calnelor.apollo.pool.thread.ApolloThreadInterface;
import com.calnelor.apollo.pool.thread.ApolloThreadPool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description:配置应用抽象类
 * 
 */
public abstract class Config {

    /**
     * 日志输入
     */
    private Logger logger = LoggerFactory.getLogger(Config.class);

    /**
     * 是否刷新线程
     */
    private static boolean hasRefresh = false;

    /**
     * 配置文件
     */
    private String configFile = "";

    /**
     * 配置文件全路径
     */
    private String absolutelyConfigPath = null;

    /**
     * 属性
     */
    private Properties properties = null;

    /**
     * 上次修改时间
     */
    private String lastModifiedData = "-1";



    /**
     *  构造器
     *
     */
    public Config() {
    }

    /**
     * 构造器
     *
     * @param configFile 文件
     */
    public Config(String configFile) {
        // The no-arg constructor skips init, so properties stays null until a subclass calls init.
        this.configFile = configFile;
        init();
    }

    /**
     * 初始化
     *
     */
    protected void init() {
        // A fresh table is made before loading, so init starts from only what the file holds.
        this.properties = new Properties();
        reloadFile(this.configFile);
        ConfigRefreshThread.register(this, this.configFile);
        // The flag is static, so only the first Config instance to initialise submits the refresh
        // thread, and all later instances share it.
        if (!hasRefresh) {
            hasRefresh = true;
            ApolloThreadInterface apolloThreadInterface = ConfigRefreshThread.getConfigRefreshThread();
            apolloThreadInterface.setThreadName("配置文件刷新");
            ApolloThreadPool.getInstance().submit(apolloThreadInterface);
        }
    }

    /**
     *  获取修改时间
     *
     *  @return String
     */
    public String getLastModifiedData() {
        return lastModifiedData;
    }


    /**
     * 设置修改时间
     *
     * @param lastModifiedData 修改日期
     */
    public void setLastModifiedData(String lastModifiedData) {
        this.lastModifiedData = lastModifiedData;
    }

    /**
     * 重新加载配置文件
     *
     * @param propertyFile 文件
     */
    public void reloadFile(String propertyFile) {
        try (FileInputStream inputStream = new FileInputStream(propertyFile)) {
            // load adds and overwrites keys in the current table, so on a repeat call keys removed
            // from the file keep their old values.
            if (this.properties == null) {
                this.properties = new Properties();
            }
            this.properties.load(inputStream);
        } catch (Exception e) {
            if (e instanceof FileNotFoundException) {
                logger.error("No Local Properties File Found");
                // A missing file leaves properties null until the file is back, so getters return null
                // or their defaults, while setProperties and store need a loaded file.
                this.properties = null;
            } else {
                logger.error("config reload: {}", e.getMessage(), e);
            }
        }
    }


    /**
     * 根据 property Key 获取对应的 String 类型的 value
     *
     * @param property key
     * @return String
     */
    public String getProperty(String property) {
        String val = null;
        if (this.properties != null) {
            val = this.properties.getProperty(property);
        }
        return val;
    }

    /**
     * 根据 property Key 和 默认 value
     *
     * @param property key
     *
     * @param defaultValue 默认值
     *
     * @return String
     */
    public String getProperty(String property, String defaultValue) {
        String val = null;
        if (this.properties != null) {
            // The default applies only when the key is absent, not when its value is empty.
            val = this.properties.getProperty(property, defaultValue);
        } else {
            val = defaultValue;
        }
        return val;
    }

    /**
     * 根据 property Key 获取对应的 Integer 类型的 value
     *
     * @param property key
     *
     * @return Integer
     */
    public Integer getIntProperty(String property) {
        String val = getProperty(property);
        Integer nVal = null;
        if (val != null) {
            try {
                nVal = Integer.parseInt(val);
            } catch (Exception e) {
                logger.error("config get int:{}", e.getMessage(), e);
            }
        }
        return nVal;
    }

    /**
     * 根据 property Key 和 默认值 获取对应的 Integer 类型的 value
     *
     * @param property key
     *
     * @param defaultValue 默认值
     *
     * @return Integer
     */
    public Integer getIntProperty(String property, Integer defaultValue) {
        Integer val = getIntProperty(property);
        // A missing key and an unparsable number both fall back to the default.
        if (val == null) {
            val = defaultValue;
        }
        return val;
    }


    /**
     * 根据 property Key 获取对应的 Long 类型的 value
     *
     * @param property key
     *
     * @return Long
     */
    public Long getLongProperty(String property) {
        String val = getProperty(property);
        Long nVal = null;
        try {
            // With no null check, a missing key also throws here, which is caught, logged as an
            // error, and returns null.
            nVal = Long.parseLong(val);
        } catch (Exception e) {
            logger.error("config get long:{}", e.getMessage(), e);
        }
        return nVal;
    }

    /**
     * 根据 property Key 和 默认值 获取对应的 Long 类型的 value
     *
     * @param property key
     *
     * @param defaultValue 默认值
     *
     * @return Long
     */
    public Long getLongProperty(String property, Long defaultValue) {
        Long val = getLongProperty(property);
        if (val == null) {
            val = defaultValue;
        }
        return val;
    }


    /**
     * 根据 property Key 和 默认 value 获取对应的 boolean 类型的 value
     *
     * @param property key
     *
     * @param defaultValue 默认值
     *
     * @return boolean
     */
    public boolean getBooleanProperty(String property, boolean defaultValue) {
        boolean retval = false;
        String val = getProperty(property);
        // Only a missing key or an exact empty string gives the default. Any other value that is
        // not "true" (any case) or "1" after trimming gives false, for example "yes" or "  ".
        if (val == null || val.equals("")) {
            retval = defaultValue;
        } else {
            if (val.trim().equalsIgnoreCase("true") || val.trim().equals("1")) {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * 根据 property Key 获取对应的 Double 类型的 value
     *
     * @param property key
     *
     * @return Double
     */
    public Double getDoubleProperty(String property) {
        String val = getProperty(property);
        Double nVal = null;
        try {
            // A missing key makes parseDouble throw on null, which is caught, logged, and returns
            // null.
            nVal = Double.parseDouble(val);
        } catch (Exception e) {
            logger.error("config get double:{}", e.getMessage(), e);
        }
        return nVal;
    }

    /**
     * 根据 property Key 和 默认 value 获取对应的 Double 类型的 value
     *
     * @param property key
     *
     * @param defaultValue 默认值
     *
     * @return Double
     */
    public Double getDoubleProperty(String property, Double defaultValue) {
        Double val = getDoubleProperty(property);
        if (val == null) {
            val = defaultValue;
        }
        return val;
    }

    /**
     * 设置属性值
     *
     * @param propertyKey key
     *
     * @param value 值
     */
    public void setProperties(String propertyKey, String value) {
        this.properties.setProperty(propertyKey, value);
    }

    /**
     * 保存文件
     *
     * @param outputStream 输出流
     *
     * @param comment 注释
     *
     * @throws IOException IO异常
     */
    public void store(OutputStream outputStream, String comment) throws IOException {
        this.properties.store(outputStream, comment);
    }
}
