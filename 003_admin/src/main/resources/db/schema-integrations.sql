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
