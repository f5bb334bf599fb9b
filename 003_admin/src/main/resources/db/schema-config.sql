-- apps, pubs, subscriptions, channels, MQ clusters and topic queues, thresholds, cache-refresh history

CREATE TABLE IF NOT EXISTS app_token (
  id varchar(64) NOT NULL,
  app_type varchar(32) NOT NULL DEFAULT 'APP' COMMENT '应用类型',
  app_key varchar(128) NOT NULL COMMENT 'APPKEY-ENV',
  remark varchar(255) DEFAULT NULL,
  env varchar(32) NOT NULL,
  app_secret varchar(64) DEFAULT NULL,
  app_token varchar(1024) DEFAULT NULL COMMENT 'JWT',
  creator varchar(64) DEFAULT NULL,
  callback_url varchar(512) DEFAULT NULL,
  is_lock tinyint NOT NULL DEFAULT 1 COMMENT '1 锁定 0 启用',
  is_valid tinyint NOT NULL DEFAULT 1,
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  modified_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_app_token_app_key (app_key)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='应用令牌';

CREATE TABLE IF NOT EXISTS pub (
  id varchar(64) NOT NULL,
  env varchar(32) NOT NULL,
  app_key varchar(128) NOT NULL,
  pub_code varchar(128) NOT NULL,
  message_struct text,
  description varchar(512) DEFAULT NULL,
  message_source varchar(64) DEFAULT NULL,
  warn_threshold varchar(1024) DEFAULT NULL,
  mq_cluster_code varchar(64) DEFAULT NULL,
  topic_name varchar(128) DEFAULT NULL,
  mq_type varchar(32) DEFAULT NULL,
  mq_cluster_code_b varchar(64) DEFAULT NULL,
  topic_name_b varchar(128) DEFAULT NULL,
  mq_type_b varchar(32) DEFAULT NULL,
  backup_mq_cluster_enabled varchar(1) NOT NULL DEFAULT '0',
  is_lock tinyint NOT NULL DEFAULT 1,
  is_valid tinyint NOT NULL DEFAULT 1,
  delay_msg tinyint DEFAULT NULL,
  delay_unit varchar(16) DEFAULT NULL,
  delay_period int DEFAULT NULL,
  permits_per_second int DEFAULT NULL,
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  UNIQUE KEY uk_pub_app_key_code (app_key, pub_code),
  KEY idx_pub_code (pub_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='业务';

CREATE TABLE IF NOT EXISTS pub_attr (
  id varchar(64) NOT NULL,
  app_key varchar(128) NOT NULL,
  pub_code varchar(128) NOT NULL,
  attr_name varchar(128) NOT NULL,
  is_valid tinyint NOT NULL DEFAULT 1,
  PRIMARY KEY (id),
  KEY idx_pub_attr_pub (app_key, pub_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='业务属性';

CREATE TABLE IF NOT EXISTS pub_mq_cluster_topic_history (
  id varchar(64) NOT NULL,
  env varchar(32) DEFAULT NULL,
  app_key varchar(128) NOT NULL,
  pub_code varchar(128) NOT NULL,
  mq_cluster_code varchar(64) DEFAULT NULL,
  topic_name varchar(128) DEFAULT NULL,
  mq_type varchar(32) DEFAULT NULL,
  mq_cluster_code_b varchar(64) DEFAULT NULL,
  topic_name_b varchar(128) DEFAULT NULL,
  mq_type_b varchar(32) DEFAULT NULL,
  permits_per_second int DEFAULT NULL,
  created_time datetime DEFAULT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='业务集群topic变更历史';

CREATE TABLE IF NOT EXISTS subscription_tag (
  id varchar(64) NOT NULL,
  env varchar(32) NOT NULL,
  sub_app_key varchar(128) NOT NULL,
  pub_app_key varchar(128) NOT NULL,
  pub_code varchar(128) NOT NULL,
  is_lock tinyint NOT NULL DEFAULT 1,
  is_valid tinyint NOT NULL DEFAULT 1,
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_subscription_tag_sub (sub_app_key),
  KEY idx_subscription_tag_pub (pub_app_key, pub_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='订阅关系';

CREATE TABLE IF NOT EXISTS subscription_rule (
  id varchar(64) NOT NULL,
  subscription_tag_id varchar(64) NOT NULL,
  attr_name varchar(128) NOT NULL,
  attr_value varchar(512) NOT NULL,
  PRIMARY KEY (id),
  KEY idx_subscription_rule_tag (subscription_tag_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='订阅规则';

CREATE TABLE IF NOT EXISTS mq_cluster (
  id varchar(64) NOT NULL,
  code varchar(64) NOT NULL,
  name varchar(128) DEFAULT NULL,
  mq_type varchar(32) NOT NULL,
  connection_config text COMMENT '连接配置 JSON',
  is_valid tinyint NOT NULL DEFAULT 1,
  PRIMARY KEY (id),
  UNIQUE KEY uk_mq_cluster_code (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='MQ集群';

CREATE TABLE IF NOT EXISTS mq_cluster_topic_queue (
  id varchar(64) NOT NULL,
  name varchar(128) NOT NULL,
  mq_cluster_code varchar(64) NOT NULL,
  serial_number int NOT NULL,
  remark varchar(255) DEFAULT NULL,
  is_lock tinyint NOT NULL DEFAULT 1,
  PRIMARY KEY (id),
  KEY idx_topic_queue_cluster (mq_cluster_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='MQ集群topic队列';

CREATE TABLE IF NOT EXISTS channel (
  id varchar(64) NOT NULL,
  env varchar(32) DEFAULT NULL,
  code varchar(64) NOT NULL,
  name varchar(128) NOT NULL,
  api_url varchar(512) NOT NULL,
  is_lock tinyint NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY idx_channel_code (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='消息渠道';

CREATE TABLE IF NOT EXISTS threshold_config (
  id varchar(64) NOT NULL,
  code varchar(64) NOT NULL,
  value varchar(64) NOT NULL,
  memo varchar(255) DEFAULT NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_threshold_config_code (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='阈值配置';

INSERT IGNORE INTO threshold_config (id, code, value, memo) VALUES
  ('1', 'over_stock_quantity_limit', '120', '积压数量阈值（条）'),
  ('2', 'over_stock_ratio_limit', '100', '积压比例阈值（%）'),
  ('3', 'ack_ratio_limit', '0', '确认比例下限（%）'),
  ('4', 'OVER_STOCK_TIME_RANGE', '5', '积压统计时间范围（分钟）');

CREATE TABLE IF NOT EXISTS refresh_cache_history (
  id varchar(64) NOT NULL,
  cache_name varchar(128) NOT NULL,
  ip varchar(64) DEFAULT NULL,
  created_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_refresh_cache_history_time (created_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='本地缓存刷新历史';
