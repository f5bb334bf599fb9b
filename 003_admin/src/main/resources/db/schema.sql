-- 系统管理：用户、角色、菜单、系统日志
CREATE TABLE IF NOT EXISTS sys_user (
  id varchar(32) NOT NULL,
  username varchar(64) NOT NULL COMMENT '用户名',
  password varchar(64) NOT NULL COMMENT 'Sha256Hash(密码, salt) 十六进制',
  salt varchar(32) NOT NULL COMMENT '盐',
  creator varchar(32) DEFAULT NULL COMMENT '创建人ID',
  is_lock tinyint NOT NULL DEFAULT 0 COMMENT '1 锁定，0 启用',
  PRIMARY KEY (id),
  UNIQUE KEY uk_sys_user_username (username)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='系统用户';

CREATE TABLE IF NOT EXISTS sys_role (
  id varchar(32) NOT NULL,
  name varchar(100) NOT NULL COMMENT '角色名',
  creator varchar(32) DEFAULT NULL COMMENT '创建人ID',
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='系统角色';

CREATE TABLE IF NOT EXISTS sys_menu (
  id varchar(32) NOT NULL,
  parent_id varchar(32) NOT NULL DEFAULT '0' COMMENT '上级菜单ID，一级菜单为0',
  name varchar(64) NOT NULL COMMENT '菜单名',
  url varchar(255) DEFAULT NULL,
  perms varchar(500) DEFAULT NULL COMMENT '授权标识，多个用逗号分隔',
  type int NOT NULL COMMENT '0 目录，1 菜单，2 按钮',
  order_num int DEFAULT 0,
  PRIMARY KEY (id),
  KEY idx_sys_menu_parent (parent_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='系统菜单';

CREATE TABLE IF NOT EXISTS sys_user_role (
  id varchar(32) NOT NULL,
  user_id varchar(32) NOT NULL,
  role_id varchar(32) NOT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_user_role_user (user_id),
  KEY idx_sys_user_role_role (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='用户与角色对应关系';

CREATE TABLE IF NOT EXISTS sys_role_menu (
  id varchar(32) NOT NULL,
  role_id varchar(32) NOT NULL,
  menu_id varchar(32) NOT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_role_menu_role (role_id),
  KEY idx_sys_role_menu_menu (menu_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='角色与菜单对应关系';

CREATE TABLE IF NOT EXISTS sys_log (
  id varchar(32) NOT NULL,
  username varchar(64) DEFAULT NULL COMMENT '操作人',
  operation varchar(100) DEFAULT NULL COMMENT '操作',
  method varchar(255) DEFAULT NULL COMMENT '类名.方法名',
  params text COMMENT '请求参数',
  time bigint DEFAULT NULL COMMENT '执行时长(毫秒)',
  ip varchar(64) DEFAULT NULL,
  create_date datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_sys_log_create_date (create_date)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='系统日志';

-- 超级管理员 admin / admin123
INSERT IGNORE INTO sys_user (id, username, password, salt, creator, is_lock)
VALUES ('1', 'admin', '2ef7ff8b2248977dfe8d457d655ee37a8e091f87ae1f3a0a06856e2ac03a2c43', 'Ym2zKcP8qTs4wLx9fNv3', NULL, 0);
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
-- Filter, tag and transformation rules with their condition trees; message process flows and their nodes
CREATE TABLE IF NOT EXISTS filter_rule (
  id VARCHAR(64) NOT NULL,
  app_key VARCHAR(128) DEFAULT NULL COMMENT '订阅应用',
  pub_code VARCHAR(128) DEFAULT NULL,
  name VARCHAR(128) DEFAULT NULL,
  remark VARCHAR(512) DEFAULT NULL,
  is_lock TINYINT NOT NULL DEFAULT 0 COMMENT '1 锁定 0 启用',
  created_time DATETIME(3) DEFAULT NULL,
  modified_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_filter_rule_app_key (app_key)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='接口过滤规则';

CREATE TABLE IF NOT EXISTS filter_rule_detail (
  id VARCHAR(64) NOT NULL,
  pid VARCHAR(64) NOT NULL DEFAULT '0' COMMENT '0 为第一级',
  rule_id VARCHAR(64) NOT NULL,
  logical_operators VARCHAR(16) DEFAULT NULL COMMENT 'AND / OR',
  operator VARCHAR(32) DEFAULT NULL,
  attr_name VARCHAR(255) DEFAULT NULL,
  attr_type VARCHAR(32) DEFAULT NULL COMMENT 'int string decimal',
  attr_val VARCHAR(1024) DEFAULT NULL,
  sort_num INT DEFAULT NULL,
  is_lock TINYINT NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY idx_filter_rule_detail_rule_id (rule_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='接口过滤规则条件';

CREATE TABLE IF NOT EXISTS msg_tag_rule (
  id VARCHAR(64) NOT NULL,
  project_id VARCHAR(128) DEFAULT NULL,
  request_name VARCHAR(255) DEFAULT NULL,
  remark VARCHAR(512) DEFAULT NULL,
  is_lock TINYINT NOT NULL DEFAULT 0,
  created_time DATETIME(3) DEFAULT NULL,
  modified_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='消息标签规则表';

CREATE TABLE IF NOT EXISTS msg_tag_filter (
  id VARCHAR(64) NOT NULL,
  pid VARCHAR(64) NOT NULL DEFAULT '0',
  rule_id VARCHAR(64) NOT NULL,
  logical_operators VARCHAR(16) DEFAULT NULL,
  operator VARCHAR(32) DEFAULT NULL,
  attr_name VARCHAR(255) DEFAULT NULL,
  attr_type VARCHAR(32) DEFAULT NULL,
  attr_val VARCHAR(1024) DEFAULT NULL,
  sort_num INT DEFAULT NULL,
  is_valid TINYINT NOT NULL DEFAULT 1,
  PRIMARY KEY (id),
  KEY idx_msg_tag_filter_rule_id (rule_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='消息标签过滤表';

CREATE TABLE IF NOT EXISTS msg_tag_rule_tag (
  id VARCHAR(64) NOT NULL,
  rule_id VARCHAR(64) NOT NULL,
  tag_key VARCHAR(128) DEFAULT NULL,
  tag_name VARCHAR(255) DEFAULT NULL,
  tag_type INT DEFAULT NULL COMMENT '1：属性；2：枚举；3：值',
  tag_code VARCHAR(128) DEFAULT NULL,
  tag_code_val VARCHAR(255) DEFAULT NULL,
  date_time_pattern VARCHAR(64) DEFAULT NULL,
  remark VARCHAR(512) DEFAULT NULL,
  is_valid TINYINT NOT NULL DEFAULT 1,
  PRIMARY KEY (id),
  KEY idx_msg_tag_rule_tag_rule_id (rule_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='消息标签规则对应标签关系表';

CREATE TABLE IF NOT EXISTS trans_rule (
  id VARCHAR(64) NOT NULL,
  name VARCHAR(128) DEFAULT NULL,
  rule_json TEXT COMMENT '目标字段到JsonPath的映射',
  remark VARCHAR(512) DEFAULT NULL,
  created_time DATETIME(3) DEFAULT NULL,
  modified_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='转换规则';

CREATE TABLE IF NOT EXISTS process_set (
  id VARCHAR(64) NOT NULL,
  name VARCHAR(128) DEFAULT NULL,
  type VARCHAR(16) DEFAULT NULL COMMENT 'SMS / EMAIL / REST',
  subscription_tag_id VARCHAR(64) DEFAULT NULL,
  remark VARCHAR(512) DEFAULT NULL,
  created_time DATETIME(3) DEFAULT NULL,
  modified_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_process_set_sub (subscription_tag_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='消息处理集合';

CREATE TABLE IF NOT EXISTS process_sms (
  id VARCHAR(64) NOT NULL,
  process_set_id VARCHAR(64) NOT NULL,
  process_seq INT DEFAULT NULL,
  template_code VARCHAR(128) DEFAULT NULL,
  mobiles TEXT COMMENT '换行分隔',
  mobile_extract_rule VARCHAR(512) DEFAULT NULL,
  template_param_extract_rule_json TEXT,
  content TEXT,
  created_time DATETIME(3) DEFAULT NULL,
  modified_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_process_sms_set (process_set_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='短信处理';

CREATE TABLE IF NOT EXISTS process_email (
  id VARCHAR(64) NOT NULL,
  process_set_id VARCHAR(64) NOT NULL,
  process_seq INT DEFAULT NULL,
  template_code VARCHAR(128) DEFAULT NULL,
  emails TEXT COMMENT '换行分隔',
  emails_extract_rule VARCHAR(512) DEFAULT NULL,
  template_param_extract_rule_json TEXT,
  content TEXT,
  created_time DATETIME(3) DEFAULT NULL,
  modified_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_process_email_set (process_set_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='邮件处理';

CREATE TABLE IF NOT EXISTS process_rest (
  id VARCHAR(64) NOT NULL,
  process_set_id VARCHAR(64) NOT NULL,
  process_seq INT DEFAULT NULL,
  url VARCHAR(1024) DEFAULT NULL,
  method VARCHAR(16) DEFAULT NULL,
  headers TEXT,
  created_time DATETIME(3) DEFAULT NULL,
  modified_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_process_rest_set (process_set_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='REST调用处理';

CREATE TABLE IF NOT EXISTS process_filter (
  id VARCHAR(64) NOT NULL,
  process_set_id VARCHAR(64) NOT NULL,
  process_seq INT DEFAULT NULL,
  filter_rule_id VARCHAR(64) DEFAULT NULL,
  created_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_process_filter_set (process_set_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='过滤处理';

CREATE TABLE IF NOT EXISTS process_tag (
  id VARCHAR(64) NOT NULL,
  process_set_id VARCHAR(64) NOT NULL,
  process_seq INT DEFAULT NULL,
  tag_rule_id VARCHAR(64) DEFAULT NULL,
  created_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_process_tag_set (process_set_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='标签处理';

CREATE TABLE IF NOT EXISTS process_trans (
  id VARCHAR(64) NOT NULL,
  process_set_id VARCHAR(64) NOT NULL,
  process_seq INT DEFAULT NULL,
  trans_rule_id VARCHAR(64) DEFAULT NULL,
  created_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_process_trans_set (process_set_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='转换处理';

CREATE TABLE IF NOT EXISTS process_sms_mobile (
  id VARCHAR(64) NOT NULL,
  process_set_id VARCHAR(64) DEFAULT NULL,
  process_sms_id VARCHAR(64) DEFAULT NULL,
  mobile VARCHAR(32) DEFAULT NULL,
  is_valid TINYINT NOT NULL DEFAULT 1,
  is_lock TINYINT NOT NULL DEFAULT 0,
  creator VARCHAR(64) DEFAULT NULL,
  created_time DATETIME(3) DEFAULT NULL,
  modifier VARCHAR(64) DEFAULT NULL,
  modified_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_process_sms_mobile_sms (process_sms_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='短信接收者手机号';

CREATE TABLE IF NOT EXISTS process_email_receiver (
  id VARCHAR(64) NOT NULL,
  process_set_id VARCHAR(64) DEFAULT NULL,
  process_email_id VARCHAR(64) DEFAULT NULL,
  email VARCHAR(255) DEFAULT NULL,
  is_valid TINYINT NOT NULL DEFAULT 1,
  is_lock TINYINT NOT NULL DEFAULT 0,
  creator VARCHAR(64) DEFAULT NULL,
  created_time DATETIME(3) DEFAULT NULL,
  modifier VARCHAR(64) DEFAULT NULL,
  modified_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_process_email_receiver_email (process_email_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='邮件接收者邮箱';

CREATE TABLE IF NOT EXISTS process_email_attachment (
  id VARCHAR(64) NOT NULL,
  process_set_id VARCHAR(64) DEFAULT NULL,
  process_email_id VARCHAR(64) DEFAULT NULL,
  file_name VARCHAR(255) DEFAULT NULL,
  file_url VARCHAR(1024) DEFAULT NULL,
  is_valid TINYINT NOT NULL DEFAULT 1,
  is_lock TINYINT NOT NULL DEFAULT 0,
  creator VARCHAR(64) DEFAULT NULL,
  created_time DATETIME(3) DEFAULT NULL,
  modifier VARCHAR(64) DEFAULT NULL,
  modified_time DATETIME(3) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_process_email_attachment_email (process_email_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='邮件附件';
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
-- WeChat official accounts, followers, message templates and template-message send records
CREATE TABLE IF NOT EXISTS wx_account (
  id BIGINT NOT NULL AUTO_INCREMENT,
  appid VARCHAR(64) NOT NULL COMMENT '公众号appid',
  name VARCHAR(128) DEFAULT NULL COMMENT '公众号名称',
  secret VARCHAR(128) DEFAULT NULL COMMENT '公众号密钥',
  token VARCHAR(128) DEFAULT NULL COMMENT '消息校验token',
  aes_key VARCHAR(128) DEFAULT NULL COMMENT '消息加解密密钥',
  PRIMARY KEY (id),
  UNIQUE KEY uk_wx_account_appid (appid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='公众号账号';

CREATE TABLE IF NOT EXISTS wx_user (
  id BIGINT NOT NULL AUTO_INCREMENT,
  appid VARCHAR(64) NOT NULL,
  openid VARCHAR(64) NOT NULL,
  unionid VARCHAR(64) DEFAULT NULL,
  nickname VARCHAR(128) DEFAULT NULL,
  headimgurl VARCHAR(512) DEFAULT NULL,
  language VARCHAR(32) DEFAULT NULL,
  remark VARCHAR(255) DEFAULT NULL,
  subscribe TINYINT(1) DEFAULT NULL COMMENT '是否关注',
  subscribe_time DATETIME DEFAULT NULL,
  subscribe_scene VARCHAR(64) DEFAULT NULL COMMENT '关注渠道',
  qr_scene_str VARCHAR(128) DEFAULT NULL,
  tagid_list VARCHAR(255) DEFAULT NULL COMMENT '标签id，逗号分隔',
  PRIMARY KEY (id),
  UNIQUE KEY uk_wx_user_appid_openid (appid, openid),
  KEY idx_wx_user_openid (openid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='公众号粉丝';

CREATE TABLE IF NOT EXISTS wx_msg_template (
  id BIGINT NOT NULL AUTO_INCREMENT,
  appid VARCHAR(64) NOT NULL,
  template_id VARCHAR(128) NOT NULL COMMENT '公众号模板ID',
  name VARCHAR(128) DEFAULT NULL COMMENT '模板名称',
  title VARCHAR(128) DEFAULT NULL,
  content TEXT,
  example TEXT,
  primary_industry VARCHAR(64) DEFAULT NULL,
  deputy_industry VARCHAR(64) DEFAULT NULL,
  url VARCHAR(512) DEFAULT NULL COMMENT '点击跳转链接',
  status TINYINT(1) DEFAULT 1 COMMENT '是否启用',
  update_time DATETIME DEFAULT NULL,
  PRIMARY KEY (id),
  UNIQUE KEY uk_wx_msg_template (appid, template_id),
  KEY idx_wx_msg_template_name (name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='公众号消息模板';

CREATE TABLE IF NOT EXISTS wx_template_msg_log (
  id INT NOT NULL AUTO_INCREMENT,
  appid VARCHAR(64) DEFAULT NULL,
  to_user VARCHAR(64) DEFAULT NULL COMMENT '接收者openid',
  template_id VARCHAR(128) DEFAULT NULL,
  data TEXT COMMENT '模板数据，JSON',
  url VARCHAR(512) DEFAULT NULL,
  send_time DATETIME DEFAULT NULL,
  send_result VARCHAR(255) DEFAULT NULL COMMENT '发送结果',
  PRIMARY KEY (id),
  KEY idx_wx_template_msg_log_appid (appid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='模板消息发送记录';
