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
