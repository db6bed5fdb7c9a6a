-- Schema of the MASTER database (H2 in Oracle mode). Runs at every start: IF NOT EXISTS throughout.
CREATE ALIAS IF NOT EXISTS TO_NUMBER FOR 'com.telrenex.framework.config.H2Functions.toNumber';

-- organisation units: companies and their departments
CREATE TABLE IF NOT EXISTS dzzw_exchange (
    id            VARCHAR(64) PRIMARY KEY,
    name          VARCHAR(255),
    parent_id     VARCHAR(64),
    company_id    VARCHAR(64),
    dept_id       VARCHAR(64),
    dept_name     VARCHAR(255),
    node_type     VARCHAR(32),
    region_id     VARCHAR(64),
    sort          VARCHAR(16),
    phone_number  VARCHAR(64),
    exch_uri      VARCHAR(255),
    serial        VARCHAR(64),
    del_flag      VARCHAR(2) DEFAULT '0'
);

CREATE TABLE IF NOT EXISTS sys_user (
    user_id        VARCHAR(64) PRIMARY KEY,
    dept_id        VARCHAR(64),
    user_name      VARCHAR(64) NOT NULL,
    nick_name      VARCHAR(64),
    user_type      VARCHAR(8),
    security_level VARCHAR(16),
    user_serial    VARCHAR(64),
    sort           INT,
    user_source    VARCHAR(32),
    email          VARCHAR(64),
    phonenumber    VARCHAR(32),
    status         VARCHAR(2) DEFAULT '0',
    del_flag       VARCHAR(2) DEFAULT '0',
    create_time    TIMESTAMP,
    update_time    TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sys_role (
    role_id    VARCHAR(64) PRIMARY KEY,
    role_name  VARCHAR(64),
    role_key   VARCHAR(100),
    role_sort  INT,
    status     VARCHAR(2) DEFAULT '0',
    del_flag   VARCHAR(2) DEFAULT '0'
);

CREATE TABLE IF NOT EXISTS sys_user_role (
    user_id VARCHAR(64) NOT NULL,
    role_id VARCHAR(64) NOT NULL,
    PRIMARY KEY (user_id, role_id)
);

CREATE TABLE IF NOT EXISTS sys_menu (
    menu_id   VARCHAR(64) PRIMARY KEY,
    menu_name VARCHAR(64),
    perms     VARCHAR(100),
    status    VARCHAR(2) DEFAULT '0'
);

CREATE TABLE IF NOT EXISTS sys_role_menu (
    role_id VARCHAR(64) NOT NULL,
    menu_id VARCHAR(64) NOT NULL,
    PRIMARY KEY (role_id, menu_id)
);
