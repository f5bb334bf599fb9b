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
