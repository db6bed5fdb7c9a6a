-- Schema of the SLAVE database: the real-name registry.

-- SLAVE database: the real-name registry table written by JgsyPiwenkuServiceImpl over JDBC.
CREATE TABLE IF NOT EXISTS jgsy_piwenku (
    pwk_id            VARCHAR(64) PRIMARY KEY,
    sx_id             VARCHAR(64),
    pwk_dealfilename  VARCHAR(1000),
    pwk_dealfilenum   VARCHAR(255),
    ysbh_pks          VARCHAR(1000),
    file_names        VARCHAR(1000),
    pwk_pifudate      TIMESTAMP,
    pwk_time          TIMESTAMP,
    pwk_user          VARCHAR(255),
    pwk_remark        VARCHAR(2000),
    pwk_standby1      CLOB,
    pwk_standby2      CLOB,
    pwk_standby3      VARCHAR(1000),
    pwk_standby4      VARCHAR(1000),
    pwk_standby5      VARCHAR(1000),
    pwk_standby6      VARCHAR(1000),
    pwk_standby7      VARCHAR(1000),
    pwk_standby8      VARCHAR(64),
    pwk_standby9      VARCHAR(1000),
    pwk_standby10     VARCHAR(64),
    sx_lyid           VARCHAR(64),
    sx_ly             VARCHAR(255),
    sx_name           VARCHAR(1000),
    secretclass       VARCHAR(8),
    wjid              VARCHAR(64)
);
