-- 监控、统计、回放、群发：message / message_trace / message_overstock_record / thread_pool_monitor 由消息总线服务端写入，管理端只读
CREATE TABLE IF NOT EXISTS message (
  id bigint NOT NULL AUTO_INCREMENT COMMENT 'MB 消息ID',
  app_key varchar(64) NOT NULL COMMENT '发布方appKey',
  pub_code varchar(64) NOT NULL,
  business_no varchar(128) DEFAULT NULL COMMENT '业务方（第三方）消息编号',
  content mediumtext COMMENT '消息内容',
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_message_created (created_time),
  KEY idx_message_pub (pub_code, created_time),
  KEY idx_message_business_no (business_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='已发布消息';

CREATE TABLE IF NOT EXISTS message_trace (
  id bigint NOT NULL AUTO_INCREMENT,
  message_id bigint NOT NULL,
  business_no varchar(128) DEFAULT NULL,
  pub_code varchar(64) NOT NULL,
  app_key varchar(64) NOT NULL COMMENT 'PUB 为发布方，SUB/ACK 为订阅方',
  action varchar(16) NOT NULL COMMENT 'PUB / SUB / ACK',
  remark varchar(500) DEFAULT NULL,
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_trace_message (message_id),
  KEY idx_trace_business_no (business_no),
  KEY idx_trace_created (created_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='消息轨迹';

CREATE TABLE IF NOT EXISTS message_overstock_record (
  id bigint NOT NULL AUTO_INCREMENT,
  sub_app_key varchar(64) NOT NULL,
  pub_code varchar(64) NOT NULL,
  overstock_quantity int NOT NULL DEFAULT 0 COMMENT '记录时积压量',
  pub_quantity int NOT NULL DEFAULT 0 COMMENT '上一分钟发布量',
  pull_quantity int NOT NULL DEFAULT 0 COMMENT '上一分钟拉取量',
  ack_quantity int NOT NULL DEFAULT 0 COMMENT '上一分钟回执量',
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_overstock_record_created (created_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='订阅积压记录（每分钟）';

CREATE TABLE IF NOT EXISTS message_overstock_statistics (
  id varchar(32) NOT NULL,
  sub_app_key varchar(64) NOT NULL,
  pub_code varchar(64) NOT NULL,
  stat_time datetime NOT NULL COMMENT '统计分钟',
  overstock_quantity int NOT NULL DEFAULT 0,
  pub_quantity int NOT NULL DEFAULT 0,
  pull_quantity int NOT NULL DEFAULT 0,
  ack_quantity int NOT NULL DEFAULT 0,
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_overstock_stat_time (stat_time, pub_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='订阅积压统计（按分钟）';

CREATE TABLE IF NOT EXISTS message_statistics (
  id varchar(32) NOT NULL,
  stat_date date NOT NULL,
  pub_app_key varchar(64) NOT NULL,
  pub_code varchar(64) NOT NULL,
  message_count int NOT NULL DEFAULT 0,
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_message_statistics (stat_date, pub_app_key)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='每日发送量';

CREATE TABLE IF NOT EXISTS message_consumer_statistics (
  id varchar(32) NOT NULL,
  stat_date date NOT NULL,
  sub_app_key varchar(64) NOT NULL,
  pub_code varchar(64) NOT NULL,
  pull_count int NOT NULL DEFAULT 0,
  ack_count int NOT NULL DEFAULT 0,
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_message_consumer_statistics (stat_date, sub_app_key)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='每日消费量';

CREATE TABLE IF NOT EXISTS thread_pool_monitor (
  id bigint NOT NULL AUTO_INCREMENT,
  app_name varchar(64) NOT NULL,
  ip varchar(64) NOT NULL,
  pool_name varchar(64) DEFAULT NULL,
  core_pool_size int DEFAULT NULL,
  maximum_pool_size int DEFAULT NULL,
  pool_size int DEFAULT NULL,
  active_count int DEFAULT NULL,
  queue_size int DEFAULT NULL,
  completed_task_count bigint DEFAULT NULL,
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_thread_pool_monitor (app_name, ip, created_time),
  KEY idx_thread_pool_monitor_created (created_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='线程池监控';

CREATE TABLE IF NOT EXISTS message_replay_task (
  id varchar(32) NOT NULL,
  name varchar(100) NOT NULL,
  sub_app_key varchar(64) NOT NULL COMMENT '接收回放的订阅方',
  pub_code varchar(64) NOT NULL,
  start_time datetime NOT NULL COMMENT '回放消息的创建时间范围',
  end_time datetime NOT NULL,
  message_id bigint DEFAULT NULL COMMENT '单个消息回放',
  content mediumtext COMMENT '修改后回放的消息内容',
  status int NOT NULL DEFAULT 0 COMMENT '0 待发送 1 发送中 2 已暂停 3 已取消',
  exec_flag int NOT NULL DEFAULT 0 COMMENT '0 未执行 1 已入队',
  message_count int NOT NULL DEFAULT 0 COMMENT '已入队消息数',
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  modified_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_replay_task_status (status, exec_flag, created_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='消息回放任务';

CREATE TABLE IF NOT EXISTS message_replay_detail (
  id varchar(32) NOT NULL,
  task_id varchar(32) NOT NULL,
  message_id bigint NOT NULL,
  sub_app_key varchar(64) NOT NULL,
  pub_code varchar(64) NOT NULL,
  business_no varchar(128) DEFAULT NULL,
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  UNIQUE KEY uk_replay_detail (task_id, message_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='消息回放明细';

CREATE TABLE IF NOT EXISTS group_posting_task (
  id varchar(32) NOT NULL,
  name varchar(100) DEFAULT NULL,
  channel varchar(64) NOT NULL COMMENT '渠道编码',
  template_id varchar(64) DEFAULT NULL,
  status int NOT NULL DEFAULT 0 COMMENT '0 新建 9 已撤销',
  created_time datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='群发任务';
