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

-- Tables of the system / message packages. H2, Oracle mode; IF NOT EXISTS throughout.

-- dictionaries; ids are kept as the parent node sends them (numeric)
CREATE TABLE IF NOT EXISTS sys_dict_type (
    dict_id      BIGINT PRIMARY KEY,
    dict_name    VARCHAR(100),
    dict_type    VARCHAR(100) NOT NULL,
    status       VARCHAR(2) DEFAULT '0',
    remark       VARCHAR(500),
    create_by    VARCHAR(64),
    create_time  TIMESTAMP,
    update_by    VARCHAR(64),
    update_time  TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sys_dict_data (
    dict_code    BIGINT PRIMARY KEY,
    dict_sort    INT DEFAULT 0,
    dict_label   VARCHAR(100),
    dict_value   VARCHAR(100),
    dict_type    VARCHAR(100),
    css_class    VARCHAR(100),
    list_class   VARCHAR(100),
    is_default   VARCHAR(2) DEFAULT 'N',
    status       VARCHAR(2) DEFAULT '0',
    remark       VARCHAR(500),
    create_by    VARCHAR(64),
    create_time  TIMESTAMP,
    update_by    VARCHAR(64),
    update_time  TIMESTAMP
);
CREATE INDEX IF NOT EXISTS idx_sys_dict_data_type ON sys_dict_data (dict_type);

-- the node's settings (keys: SysconfigEnum)
CREATE TABLE IF NOT EXISTS sys_init_config (
    id            VARCHAR(64) PRIMARY KEY,
    config_key    VARCHAR(100) NOT NULL,
    config_value  VARCHAR(1000),
    config_name   VARCHAR(100),
    remark        VARCHAR(500),
    create_time   TIMESTAMP,
    update_time   TIMESTAMP,
    CONSTRAINT uk_sys_init_config_key UNIQUE (config_key)
);

-- operation log of the @Log endpoints; status 0 success, 1 error
CREATE TABLE IF NOT EXISTS sys_oper_log (
    id              VARCHAR(64) PRIMARY KEY,
    title           VARCHAR(255),
    business_type   VARCHAR(32),
    message         VARCHAR(4000),
    oper_name       VARCHAR(64),
    dept_name       VARCHAR(255),
    oper_url        VARCHAR(500),
    request_method  VARCHAR(16),
    status          INT,
    error_msg       VARCHAR(2000),
    oper_time       TIMESTAMP
);

-- stored files; file_path is the absolute path of the (encrypted) content
CREATE TABLE IF NOT EXISTS dzzw_file (
    id           VARCHAR(64) PRIMARY KEY,
    file_name    VARCHAR(500),
    file_path    VARCHAR(1000),
    file_type    VARCHAR(32),
    file_size    BIGINT,
    del_flag     VARCHAR(2) DEFAULT '0',
    create_time  TIMESTAMP,
    update_time  TIMESTAMP
);

-- in-app messages; rec_userid / send_userid hold user names, type a MessageEnum code
CREATE TABLE IF NOT EXISTS dzzw_message (
    id             VARCHAR(64) PRIMARY KEY,
    title          VARCHAR(500),
    content        VARCHAR(4000),
    type           VARCHAR(64),
    business_id    VARCHAR(64),
    send_userid    VARCHAR(64),
    send_username  VARCHAR(100),
    rec_userid     VARCHAR(64),
    rec_username   VARCHAR(100),
    read_flag      VARCHAR(2) DEFAULT '0',
    read_time      TIMESTAMP,
    del_flag       VARCHAR(2) DEFAULT '0',
    extend1        VARCHAR(500),
    extend2        VARCHAR(500),
    create_time    TIMESTAMP,
    update_time    TIMESTAMP
);
CREATE INDEX IF NOT EXISTS idx_dzzw_message_rec ON dzzw_message (rec_userid);

-- third-party systems allowed to push documents (/pubreceive); password is a BCrypt hash,
-- secret_key the AES key of the files they send encrypted
CREATE TABLE IF NOT EXISTS data_other_system (
    id            VARCHAR(64) PRIMARY KEY,
    system_code   VARCHAR(64) NOT NULL,
    system_name   VARCHAR(100),
    password      VARCHAR(100),
    secret_key    VARCHAR(64),
    token_expire  INT DEFAULT 120,
    status        VARCHAR(2) DEFAULT '0',
    remark        VARCHAR(500),
    create_time   TIMESTAMP,
    update_time   TIMESTAMP,
    CONSTRAINT uk_data_other_system_code UNIQUE (system_code)
);

-- Tables of the common document model (element.common Ele* classes and their Dept* subclasses)
-- and the exchange-unit mapping. H2 in Oracle mode; columns = entity fields snake_cased.
-- Every Ele* class extends BaseIdModel (id, create_time, update_time).
-- NOTE: dept_document has a column "year" (EleDocument.year). H2 2.x treats YEAR as a keyword:
-- the DDL quotes it (so this script runs either way), but MyBatis-Plus writes it unquoted, so every
-- H2 JDBC URL of the master database needs ;NON_KEYWORDS=YEAR.

-- document (DeptDocument extends EleDocument; DeptDocument has no @TableName -> dept_document)
CREATE TABLE IF NOT EXISTS dept_document (
    id                            VARCHAR(64) PRIMARY KEY,
    create_time                   TIMESTAMP,
    update_time                   TIMESTAMP,
    -- EleDocument
    file_name                     VARCHAR(500),
    title                         VARCHAR(1000),
    data_type                     VARCHAR(64),
    data_source                   VARCHAR(64),
    parent_id                     VARCHAR(255),
    directory_id                  VARCHAR(64),
    sec_level                     VARCHAR(16),
    serc_limit                    VARCHAR(64),
    share_authority               VARCHAR(64),
    self_look                     VARCHAR(8),
    sm_print                      VARCHAR(8),
    access_user_uri               VARCHAR(255),
    inst_ancy                     VARCHAR(64),
    doc_type                      VARCHAR(64),
    office_flag                   VARCHAR(255),
    send_code                     VARCHAR(255),
    send_office                   VARCHAR(500),
    send_office_code              VARCHAR(255),
    send_piece_office             VARCHAR(500),
    main_send_office              VARCHAR(1000),
    recv_dept                     VARCHAR(1000),
    sign_people                   VARCHAR(255),
    create_file_date              TIMESTAMP,
    create_file_date_str          VARCHAR(64),
    send_file_date                TIMESTAMP,
    "year"                        VARCHAR(16),
    summary_text                  VARCHAR(4000),
    doc_source_from               VARCHAR(255),
    main_dept_name                VARCHAR(255),
    region_code                   VARCHAR(64),
    collect_type                  VARCHAR(64),
    company_id                    VARCHAR(64),
    company_name                  VARCHAR(255),
    dept_id                       VARCHAR(64),
    dept_name                     VARCHAR(255),
    create_uri                    VARCHAR(64),
    create_by                     VARCHAR(64),
    arch_str                      VARCHAR(255),
    gen_arch_code                 VARCHAR(64),
    save_term_code                VARCHAR(64),
    part_str                      VARCHAR(64),
    organ_issue                   VARCHAR(255),
    organ_issue_code              VARCHAR(64),
    file_number                   VARCHAR(255),
    duty_name                     VARCHAR(255),
    inspector                     VARCHAR(64),
    inspect_date                  VARCHAR(64),
    page_number                   VARCHAR(16),
    enter_by                      VARCHAR(64),
    enter_date                    VARCHAR(64),
    box_number                    VARCHAR(64),
    class_code                    VARCHAR(64),
    -- DeptDocument
    main_states                   VARCHAR(64),
    dept_states                   VARCHAR(64),
    check_result                  VARCHAR(64),
    check_result_message          VARCHAR(4000),
    sensitive_check_result_message VARCHAR(4000),
    doc_states                    VARCHAR(64),
    ocr_type                      VARCHAR(64),
    doc_from                      VARCHAR(64),
    return_reason                 VARCHAR(2000),
    collection_time               TIMESTAMP,
    dept_examine_time             TIMESTAMP,
    center_examine_time           TIMESTAMP,
    del_flag                      VARCHAR(2) DEFAULT '0',
    access_user_type              VARCHAR(16),
    pre_arch                      VARCHAR(2),
    data_sign_code                VARCHAR(255)
);
CREATE INDEX IF NOT EXISTS idx_dept_document_parent ON dept_document (parent_id);
CREATE INDEX IF NOT EXISTS idx_dept_document_dept ON dept_document (dept_id);

-- files of a document (DeptDocumentFile extends EleDocumentFile)
CREATE TABLE IF NOT EXISTS dept_document_file (
    id                 VARCHAR(64) PRIMARY KEY,
    create_time        TIMESTAMP,
    update_time        TIMESTAMP,
    -- EleDocumentFile
    document_id        VARCHAR(64),
    file_id            VARCHAR(64),
    file_name          VARCHAR(500),
    file_type          VARCHAR(32),
    file_size          VARCHAR(32),
    secret             VARCHAR(16),
    manuscript         INT,
    digital_object_id  VARCHAR(255),
    -- DeptDocumentFile
    md5                VARCHAR(64)
);
CREATE INDEX IF NOT EXISTS idx_dept_document_file_doc ON dept_document_file (document_id);

-- grants on a document (DeptDocumentAuth extends EleDocumentAuth)
CREATE TABLE IF NOT EXISTS dept_document_auth (
    id               VARCHAR(64) PRIMARY KEY,
    create_time      TIMESTAMP,
    update_time      TIMESTAMP,
    -- EleDocumentAuth
    document_id      VARCHAR(64),
    user_uri         VARCHAR(255),
    user_type        VARCHAR(16),
    search_auth      VARCHAR(16),
    -- DeptDocumentAuth
    user_name        VARCHAR(255),
    auth_type        VARCHAR(16),
    download_auth    VARCHAR(16),
    print_auth       VARCHAR(16),
    print_number     INT,
    doc_begin_limit  TIMESTAMP,
    doc_end_limit    TIMESTAMP,
    read_duration    INT,
    duration_unit    VARCHAR(16),
    use_state        VARCHAR(16),
    oper_uri         VARCHAR(64),
    oper_name        VARCHAR(255)
);
CREATE INDEX IF NOT EXISTS idx_dept_document_auth_doc ON dept_document_auth (document_id);

-- subject classifications of a document (DeptDocumentClassify extends EleDocumentClassify)
CREATE TABLE IF NOT EXISTS dept_document_classify (
    id           VARCHAR(64) PRIMARY KEY,
    create_time  TIMESTAMP,
    update_time  TIMESTAMP,
    document_id  VARCHAR(64),
    classify_id  VARCHAR(64)
);
CREATE INDEX IF NOT EXISTS idx_dept_document_classify_doc ON dept_document_classify (document_id);

-- extended attributes, id = document id (DeptDocumentExtra extends EleDocumentExtra)
CREATE TABLE IF NOT EXISTS dept_document_extra (
    id                        VARCHAR(64) PRIMARY KEY,
    create_time               TIMESTAMP,
    update_time               TIMESTAMP,
    -- EleDocumentExtra
    print_date                TIMESTAMP,
    -- DeptDocumentExtra
    copy_office               VARCHAR(1000),
    copy_code                 VARCHAR(64),
    description               VARCHAR(2000),
    remark                    VARCHAR(2000),
    print_office              VARCHAR(500),
    publish_level             VARCHAR(64),
    publish_nature            VARCHAR(64),
    annex_title               VARCHAR(2000),
    forward_flag              INT,
    computer_file_format      VARCHAR(255),
    computer_file_name        VARCHAR(500),
    computer_file_size        VARCHAR(64),
    computer_file_create_time TIMESTAMP,
    computer_file_nature      VARCHAR(255),
    ele_file_number           VARCHAR(64),
    sign_time                 TIMESTAMP,
    signer                    VARCHAR(255),
    package_time              TIMESTAMP,
    package_people            VARCHAR(255),
    package_type              VARCHAR(64),
    plaintiff_type            VARCHAR(64)
);

-- flow steps of a document (DeptDocumentOper extends EleDocumentOper)
CREATE TABLE IF NOT EXISTS dept_document_oper (
    id            VARCHAR(64) PRIMARY KEY,
    create_time   TIMESTAMP,
    update_time   TIMESTAMP,
    document_id   VARCHAR(64),
    state         VARCHAR(64),
    oper_type     VARCHAR(32),
    collect_type  VARCHAR(64),
    show_type     VARCHAR(8),
    oper_time     TIMESTAMP,
    oper_id       VARCHAR(64),
    oper_name     VARCHAR(255),
    company_id    VARCHAR(64),
    company_name  VARCHAR(255),
    dept_id       VARCHAR(64),
    dept_name     VARCHAR(255),
    sec_level     VARCHAR(16)
);
CREATE INDEX IF NOT EXISTS idx_dept_document_oper_doc ON dept_document_oper (document_id);

-- exchange-unit URI mapping (DzzwCompare); exch_uri is kept unique by DzzwCompareServiceImpl
CREATE TABLE IF NOT EXISTS dzzw_compare (
    id           VARCHAR(64) PRIMARY KEY,
    create_time  TIMESTAMP,
    update_time  TIMESTAMP,
    company_id   VARCHAR(64),
    exch_uri     VARCHAR(255),
    exch_name    VARCHAR(255)
);

-- element.system tables. H2 Oracle mode; idempotent.

-- 数据库配置信息 (synced from the parent, cmd syncDataBaseInfo)
CREATE TABLE IF NOT EXISTS data_base_info (
    id         VARCHAR(64) PRIMARY KEY,
    name       VARCHAR(255),
    db_type    VARCHAR(32),
    url        VARCHAR(500),
    user_name  VARCHAR(100),
    password   VARCHAR(255),
    remark     VARCHAR(500)
);

-- 数据分类 (cmd syncClassify)
CREATE TABLE IF NOT EXISTS data_classify (
    id         VARCHAR(64) PRIMARY KEY,
    name       VARCHAR(255),
    code       VARCHAR(64),
    parent_id  VARCHAR(64),
    sort       INT,
    remark     VARCHAR(500)
);

-- 行政区划 (cmd syncRegion); the tree goes through parent_code
CREATE TABLE IF NOT EXISTS data_region (
    id            VARCHAR(64) PRIMARY KEY,
    code          VARCHAR(32),
    name          VARCHAR(255),
    parent_code   VARCHAR(32),
    region_level  INT,
    sort          INT
);
CREATE INDEX IF NOT EXISTS idx_data_region_code ON data_region (code);

-- 发文单位 (cmd syncSendOffice)
CREATE TABLE IF NOT EXISTS data_send_office (
    id      VARCHAR(64) PRIMARY KEY,
    name    VARCHAR(255),
    code    VARCHAR(64),
    sort    INT,
    remark  VARCHAR(500)
);

-- 敏感词
CREATE TABLE IF NOT EXISTS data_sensitive (
    id        VARCHAR(64) PRIMARY KEY,
    sen_info  VARCHAR(255) NOT NULL,
    sen_type  VARCHAR(64),
    remark    VARCHAR(500)
);

-- 采集配置部门: departments whose synced users are kept (cmd syncSysUser)
CREATE TABLE IF NOT EXISTS data_collect_config_dept (
    id         VARCHAR(64) PRIMARY KEY,
    config_id  VARCHAR(64),
    dept_id    VARCHAR(64),
    dept_name  VARCHAR(255)
);

-- 序列号: one counter per key (DataSequenceService)
CREATE TABLE IF NOT EXISTS data_sequence (
    seq_key      VARCHAR(128) PRIMARY KEY,
    seq_value    BIGINT NOT NULL,
    update_time  TIMESTAMP
);

-- work queues of the file pipeline
CREATE TABLE IF NOT EXISTS sync_change (
    id           VARCHAR(64) PRIMARY KEY,
    document_id  VARCHAR(64),
    file_id      VARCHAR(64),
    error_count  INT DEFAULT 0,
    create_time  TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sync_ocr (
    id           VARCHAR(64) PRIMARY KEY,
    document_id  VARCHAR(64),
    file_id      VARCHAR(64),
    error_count  INT DEFAULT 0,
    create_time  TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sync_txt (
    id           VARCHAR(64) PRIMARY KEY,
    document_id  VARCHAR(64),
    file_id      VARCHAR(64),
    error_count  INT DEFAULT 0,
    create_time  TIMESTAMP
);

-- Tables of the transfer layer (com.telrenex.element.trans) and the exchange module
-- (com.telrenex.exchange). H2, Oracle mode; IF NOT EXISTS throughout.

-- the nodes this node exchanges transfer packages with; node_relation 'parent' = the center
CREATE TABLE IF NOT EXISTS trans_system_config (
    id             VARCHAR(64) PRIMARY KEY,
    name           VARCHAR(200),
    sys_uri        VARCHAR(200),
    from_sys_uri   VARCHAR(200),
    sys_address    VARCHAR(500),
    node_relation  VARCHAR(20),
    enabled        VARCHAR(2) DEFAULT '1',
    sort           INT DEFAULT 0,
    remark         VARCHAR(500),
    create_time    TIMESTAMP,
    update_time    TIMESTAMP
);

-- every transfer package sent or received
CREATE TABLE IF NOT EXISTS trans_data (
    id             VARCHAR(64) PRIMARY KEY,
    busi_id        VARCHAR(64),
    remote_id      VARCHAR(64),
    cmd            VARCHAR(64),
    name           VARCHAR(200),
    direction      VARCHAR(10),
    config_id      VARCHAR(64),
    from_sys_uri   VARCHAR(200),
    to_sys_uri     VARCHAR(200),
    decode_flag    VARCHAR(2),
    status         VARCHAR(20),
    message        VARCHAR(2000),
    create_time    TIMESTAMP,
    update_time    TIMESTAMP
);
CREATE INDEX IF NOT EXISTS idx_trans_data_busi ON trans_data (busi_id);
CREATE INDEX IF NOT EXISTS idx_trans_data_cmd ON trans_data (cmd);

-- the text (the whole package as JSON) of each package
CREATE TABLE IF NOT EXISTS trans_data_json (
    id             VARCHAR(64) PRIMARY KEY,
    trans_data_id  VARCHAR(64),
    json_data      CLOB,
    create_time    TIMESTAMP
);
CREATE INDEX IF NOT EXISTS idx_trans_data_json_data ON trans_data_json (trans_data_id);

-- the files of each package (file_id: dzzw_file here; remote_file_id: the sender's id)
CREATE TABLE IF NOT EXISTS trans_data_file (
    id             VARCHAR(64) PRIMARY KEY,
    trans_data_id  VARCHAR(64),
    file_id        VARCHAR(64),
    remote_file_id VARCHAR(64),
    file_name      VARCHAR(500),
    create_time    TIMESTAMP
);
CREATE INDEX IF NOT EXISTS idx_trans_data_file_data ON trans_data_file (trans_data_id);

-- packages handed to the exchange platform
CREATE TABLE IF NOT EXISTS ex_send_group (
    id             VARCHAR(64) PRIMARY KEY,
    exch_id        VARCHAR(64),
    exchange_type  VARCHAR(64),
    from_uri       VARCHAR(200),
    to_uri         VARCHAR(200),
    title          VARCHAR(500),
    file_count     INT,
    status         VARCHAR(2),
    error_info     VARCHAR(2000),
    send_time      TIMESTAMP,
    create_time    TIMESTAMP,
    update_time    TIMESTAMP
);
CREATE INDEX IF NOT EXISTS idx_ex_send_group_exch ON ex_send_group (exch_id);

CREATE TABLE IF NOT EXISTS ex_send_file (
    id             VARCHAR(64) PRIMARY KEY,
    group_id       VARCHAR(64),
    file_id        VARCHAR(64),
    file_name      VARCHAR(500),
    file_type      VARCHAR(50),
    file_path      VARCHAR(1000),
    file_size      BIGINT,
    create_time    TIMESTAMP
);

CREATE TABLE IF NOT EXISTS ex_send_job_file (
    id             VARCHAR(64) PRIMARY KEY,
    group_id       VARCHAR(64),
    send_file_id   VARCHAR(64),
    status         VARCHAR(2),
    try_count      INT,
    error_info     VARCHAR(2000),
    send_time      TIMESTAMP,
    create_time    TIMESTAMP,
    update_time    TIMESTAMP
);

-- packages delivered by the exchange platform
CREATE TABLE IF NOT EXISTS ex_receive_group (
    id             VARCHAR(64) PRIMARY KEY,
    exch_id        VARCHAR(64),
    exchange_type  VARCHAR(64),
    from_uri       VARCHAR(200),
    to_uri         VARCHAR(200),
    title          VARCHAR(500),
    file_count     INT,
    deal_status    VARCHAR(2),
    deal_info      VARCHAR(2000),
    recv_status    VARCHAR(2),
    recv_info      VARCHAR(2000),
    oper_uri       VARCHAR(100),
    oper_name      VARCHAR(100),
    recv_time      TIMESTAMP,
    create_time    TIMESTAMP,
    update_time    TIMESTAMP
);
CREATE INDEX IF NOT EXISTS idx_ex_receive_group_exch ON ex_receive_group (exch_id);

CREATE TABLE IF NOT EXISTS ex_receive_file (
    id             VARCHAR(64) PRIMARY KEY,
    group_id       VARCHAR(64),
    file_id        VARCHAR(64),
    file_name      VARCHAR(500),
    file_type      VARCHAR(50),
    file_path      VARCHAR(1000),
    file_size      BIGINT,
    create_time    TIMESTAMP
);

-- the exchange platform's address book (user_id = login name)
CREATE TABLE IF NOT EXISTS ex_comm_user (
    id               VARCHAR(64) PRIMARY KEY,
    user_id          VARCHAR(100),
    user_name        VARCHAR(100),
    org_id           VARCHAR(64),
    org_name         VARCHAR(200),
    parent_org_id    VARCHAR(64),
    parent_org_name  VARCHAR(200),
    sort             INT,
    is_enable        INT,
    create_time      TIMESTAMP,
    update_time      TIMESTAMP
);
CREATE INDEX IF NOT EXISTS idx_ex_comm_user_user ON ex_comm_user (user_id);

-- Catalog tables. H2 Oracle mode; idempotent.

-- 部门目录: ORG rows mirror dzzw_exchange (same id), CATALOG rows are the catalogs under them
CREATE TABLE IF NOT EXISTS dept_catalog_info (
    id                 VARCHAR(64) PRIMARY KEY,
    create_time        TIMESTAMP,
    update_time        TIMESTAMP,
    name               VARCHAR(255),
    code               VARCHAR(128),
    type               VARCHAR(16),
    node_type          VARCHAR(16),
    parent_id          VARCHAR(64),
    path_id_all        VARCHAR(2000),
    path_name_all      VARCHAR(4000),
    sec_level          VARCHAR(16),
    share_authority    VARCHAR(32),
    sort               VARCHAR(16),
    code_sort          VARCHAR(255),
    dept_id            VARCHAR(64),
    company_id         VARCHAR(64),
    publish_state      VARCHAR(32),
    publish_time       TIMESTAMP,
    all_publish        VARCHAR(8),
    use_state          INT DEFAULT 0,
    data_type          VARCHAR(16),
    resource_classify  VARCHAR(16),
    maintain_name      VARCHAR(255),
    remark             VARCHAR(2000),
    resource_keyword   VARCHAR(500),
    create_uri         VARCHAR(64),
    create_by          VARCHAR(64),
    approval_id        VARCHAR(64),
    withdraw_reason    VARCHAR(1000),
    note_count         INT DEFAULT 0
);
CREATE INDEX IF NOT EXISTS idx_dept_catalog_info_parent ON dept_catalog_info (parent_id);
CREATE INDEX IF NOT EXISTS idx_dept_catalog_info_dept ON dept_catalog_info (dept_id);

-- 全部已发布目录: every unit's catalogs and organisation nodes as the center hands them down
CREATE TABLE IF NOT EXISTS catalog_publish_all (
    id                 VARCHAR(64) PRIMARY KEY,
    create_time        TIMESTAMP,
    update_time        TIMESTAMP,
    name               VARCHAR(255),
    code               VARCHAR(128),
    type               VARCHAR(16),
    node_type          VARCHAR(16),
    parent_id          VARCHAR(64),
    path_id_all        VARCHAR(2000),
    path_name_all      VARCHAR(4000),
    sec_level          VARCHAR(16),
    share_authority    VARCHAR(32),
    sort               VARCHAR(16),
    code_sort          VARCHAR(255),
    dept_id            VARCHAR(64),
    company_id         VARCHAR(64),
    publish_state      VARCHAR(32),
    publish_time       TIMESTAMP,
    all_publish        VARCHAR(8),
    use_state          INT,
    data_type          VARCHAR(16),
    data_base_state    VARCHAR(32),
    maintain_name      VARCHAR(255),
    remark             VARCHAR(2000),
    resource_keyword   VARCHAR(500),
    note_count         INT,
    approval_id        VARCHAR(64),
    withdraw_reason    VARCHAR(1000),
    create_uri         VARCHAR(64),
    create_by          VARCHAR(64),
    data_center_id     VARCHAR(64)
);
CREATE INDEX IF NOT EXISTS idx_catalog_publish_all_parent ON catalog_publish_all (parent_id);

-- 目录授权
CREATE TABLE IF NOT EXISTS catalog_auth (
    id            VARCHAR(64) PRIMARY KEY,
    create_time   TIMESTAMP,
    update_time   TIMESTAMP,
    catalog_id    VARCHAR(64),
    catalog_from  VARCHAR(32),
    auth_type     VARCHAR(32),
    user_type     VARCHAR(32),
    cascade       VARCHAR(8),
    use_id        VARCHAR(64),
    use_name      VARCHAR(255),
    start_time    TIMESTAMP,
    end_time      TIMESTAMP,
    oper_uri      VARCHAR(64),
    oper_name     VARCHAR(255)
);
CREATE INDEX IF NOT EXISTS idx_catalog_auth_catalog ON catalog_auth (catalog_id);

-- 目录扩展信息项
CREATE TABLE IF NOT EXISTS catalog_orgi_extra (
    id            VARCHAR(64) PRIMARY KEY,
    create_time   TIMESTAMP,
    update_time   TIMESTAMP,
    catalog_id    VARCHAR(64),
    metadata_id   VARCHAR(64)
);
CREATE INDEX IF NOT EXISTS idx_catalog_orgi_extra_catalog ON catalog_orgi_extra (catalog_id);

-- 元数据 (handed down by the center)
CREATE TABLE IF NOT EXISTS metadata_catalog (
    id            VARCHAR(64) PRIMARY KEY,
    create_time   TIMESTAMP,
    update_time   TIMESTAMP,
    parent_id     VARCHAR(64),
    name          VARCHAR(255),
    code          VARCHAR(128),
    type          VARCHAR(32),
    sort          VARCHAR(16),
    remark        VARCHAR(1000)
);

-- 目录订阅
CREATE TABLE IF NOT EXISTS dept_catalog_sub (
    id                   VARCHAR(64) PRIMARY KEY,
    create_time          TIMESTAMP,
    update_time          TIMESTAMP,
    catalog_id           VARCHAR(64),
    state                VARCHAR(32),
    create_company_id    VARCHAR(64),
    create_company_name  VARCHAR(255),
    start_time           TIMESTAMP,
    end_time             TIMESTAMP,
    create_uri           VARCHAR(64),
    create_by            VARCHAR(64)
);
CREATE INDEX IF NOT EXISTS idx_dept_catalog_sub_catalog ON dept_catalog_sub (catalog_id);

-- 目录样本 (templates: a new organisation unit gets one catalog per template)
CREATE TABLE IF NOT EXISTS dept_catalog_umask (
    id                 VARCHAR(64) PRIMARY KEY,
    create_time        TIMESTAMP,
    update_time        TIMESTAMP,
    name               VARCHAR(255),
    resource_classify  VARCHAR(16),
    data_type          VARCHAR(16),
    remark             VARCHAR(2000),
    sec_level          VARCHAR(16),
    share_authority    VARCHAR(32),
    resource_keyword   VARCHAR(500),
    maintain_name      VARCHAR(255),
    use_state          VARCHAR(16) DEFAULT 'USE_YES'
);

-- 部门资源信息元数据
CREATE TABLE IF NOT EXISTS dept_metadata_resource (
    id            VARCHAR(64) PRIMARY KEY,
    create_time   TIMESTAMP,
    update_time   TIMESTAMP,
    data_name     VARCHAR(255),
    classify      VARCHAR(16),
    data_type     VARCHAR(32),
    char_length   VARCHAR(16),
    data_format   VARCHAR(64),
    remark        VARCHAR(1000)
);

-- Document tables (dept.domain and the approval entities AccessApplyMain / AccessApplyNote).
-- The dept_document* tables themselves are earlier in this file. H2 Oracle mode; idempotent.

-- 电子公文归档推送记录 (DocumentRecord)
CREATE TABLE IF NOT EXISTS document_record (
    id           VARCHAR(64) PRIMARY KEY,
    dh           VARCHAR(255),
    data_path    VARCHAR(1000),
    data_type    VARCHAR(64),
    file_name    VARCHAR(500),
    dept_id      VARCHAR(64),
    dept_name    VARCHAR(255),
    app_id       VARCHAR(64),
    app_name     VARCHAR(255),
    create_time  TIMESTAMP,
    update_time  TIMESTAMP
);
CREATE INDEX IF NOT EXISTS idx_document_record_dh ON document_record (dh);

-- 电子公文归档任务 (SyncDocumentRecord)
CREATE TABLE IF NOT EXISTS sync_document_record (
    id           VARCHAR(64) PRIMARY KEY,
    record_id    VARCHAR(64),
    error_count  INT,
    record_type  INT,
    create_time  TIMESTAMP,
    update_time  TIMESTAMP
);

-- 公文访问申请 (AccessApplyMain); state WAITING / YES / NO
CREATE TABLE IF NOT EXISTS access_apply_main (
    id                   VARCHAR(64) PRIMARY KEY,
    document_id          VARCHAR(64),
    document_company_id  VARCHAR(64),
    title                VARCHAR(1000),
    file_name            VARCHAR(500),
    sec_level            VARCHAR(16),
    access_type          VARCHAR(64),
    state                VARCHAR(32),
    create_uri           VARCHAR(64),
    create_name          VARCHAR(255),
    doc_begin_limit      TIMESTAMP,
    doc_end_limit        TIMESTAMP,
    search_auth          VARCHAR(8),
    download_auth        VARCHAR(8),
    print_auth           VARCHAR(8),
    print_number         INT,
    read_duration        INT,
    duration_unit        VARCHAR(16),
    access_time          TIMESTAMP,
    create_time          TIMESTAMP,
    update_time          TIMESTAMP
);
CREATE INDEX IF NOT EXISTS idx_access_apply_main_doc ON access_apply_main (document_id);

-- 公文访问申请审批记录 (AccessApplyNote)
CREATE TABLE IF NOT EXISTS access_apply_note (
    id            VARCHAR(64) PRIMARY KEY,
    apply_id      VARCHAR(64),
    status        VARCHAR(32),
    reason        VARCHAR(2000),
    note_order    VARCHAR(16),
    user_id       VARCHAR(64),
    user_name     VARCHAR(255),
    company_id    VARCHAR(64),
    company_name  VARCHAR(255),
    audit_time    TIMESTAMP,
    create_time   TIMESTAMP,
    update_time   TIMESTAMP
);
CREATE INDEX IF NOT EXISTS idx_access_apply_note_apply ON access_apply_note (apply_id);

-- 部门公文审批用户 (DeptDocumentAccessUser: approvers of a classified document)
CREATE TABLE IF NOT EXISTS dept_document_access_user (
    id                 VARCHAR(64) PRIMARY KEY,
    create_time        TIMESTAMP,
    update_time        TIMESTAMP,
    document_id        VARCHAR(64),
    access_user_uri    VARCHAR(255),
    access_user_name   VARCHAR(255),
    access_user_type   VARCHAR(16)
);
CREATE INDEX IF NOT EXISTS idx_dept_document_access_user_doc ON dept_document_access_user (document_id);

-- conversion queue a document upload writes (SyncConvert; consumed by the file pipeline's convertTypeJobTask).
CREATE TABLE IF NOT EXISTS sync_convert (
    id           VARCHAR(64) PRIMARY KEY,
    create_time  TIMESTAMP,
    update_time  TIMESTAMP,
    file_id      VARCHAR(64),
    document_id  VARCHAR(64),
    error_count  INT,
    handle_mark  VARCHAR(64)
);
CREATE INDEX IF NOT EXISTS idx_sync_convert_doc ON sync_convert (document_id);

-- Tables of the approval workflow (element.flow, element.approval).
-- H2 Oracle mode; idempotent. Columns = entity fields snake_cased; BaseIdModel gives id,
-- create_time, update_time. (ACCESS_APPLY_MAIN / ACCESS_APPLY_NOTE stand with the document tables.)

-- 流程配置 (DataFlowConfig). One row per node. flow_type: the kind of application the flow serves
-- (ACCESS_DOCUMENT / ACCESS_ARCHIVE); flow_code: the node's place (DOCUMENT_START / DOCUMENT_NODE /
-- DOCUMENT_END, ACCESS_START / ACCESS_NODE / ACCESS_END); sec_level: the level the flow is for;
-- node_code: unique over all rows (the flow moves by it); route_config: {"YES": next node code,
-- "NO": next node code}; del_service: the NodeDealService bean that handles the node.
CREATE TABLE IF NOT EXISTS data_flow_config (
    id            VARCHAR(64) PRIMARY KEY,
    create_time   TIMESTAMP,
    update_time   TIMESTAMP,
    order_num     INT,
    route_config  VARCHAR(1000),
    del_service   VARCHAR(100),
    role_key      VARCHAR(100),
    flow_code     VARCHAR(64),
    node_code     VARCHAR(64),
    flow_type     VARCHAR(64),
    sec_level     VARCHAR(16),
    name          VARCHAR(255)
);

-- 待办及审批信息 (FlowTodoInfo): one row per handler and node; the handlers of one node share data_id.
-- deal_flag '2' to do, '1' dealt; deal_result YES / NO (only on the row of the user who dealt it).
CREATE TABLE IF NOT EXISTS flow_todo_info (
    id                VARCHAR(64) PRIMARY KEY,
    create_time       TIMESTAMP,
    update_time       TIMESTAMP,
    deal_user_uri     VARCHAR(100),
    deal_user_name    VARCHAR(100),
    deal_result       VARCHAR(16),
    flow_instance_id  VARCHAR(64),
    deal_remark       VARCHAR(2000),
    data_id           VARCHAR(64),
    deal_time         TIMESTAMP,
    data_type         VARCHAR(64),
    approve_id        VARCHAR(64),
    deal_flag         VARCHAR(8),
    node_code         VARCHAR(64)
);
CREATE INDEX IF NOT EXISTS idx_flow_todo_user ON flow_todo_info (deal_user_uri, deal_flag);
CREATE INDEX IF NOT EXISTS idx_flow_todo_approve ON flow_todo_info (approve_id);

-- 用户申请文件遮挡详情 (DeptApplyBlockDetails): the applicant's masked copy of a document's file
CREATE TABLE IF NOT EXISTS dept_apply_block_details (
    id               VARCHAR(64) PRIMARY KEY,
    create_time      TIMESTAMP,
    update_time      TIMESTAMP,
    dzzw_file_id     VARCHAR(64),
    apply_main_id    VARCHAR(64),
    user_uri         VARCHAR(100),
    block_file_path  VARCHAR(1000),
    document_id      VARCHAR(64)
);

-- Pre-archive push and sharing tables: FileManage, ProcessRecord, DocumentShareCompany.
-- H2 Oracle mode; columns = entity fields snake_cased; idempotent.

-- 预归档文件 (FileManage extends BaseIdModel): one row per main (DOUBlE_DECK / MAINTXT) file and per annex
-- of a document pushed to pre-archiving; file_id = dzzw_file.id, association_id = the document.
-- security_level_name and doc_type are plain fields of the entity (no exist = false), so they are columns.
CREATE TABLE IF NOT EXISTS file_manage (
    id                      VARCHAR(64) PRIMARY KEY,
    create_time             TIMESTAMP,
    update_time             TIMESTAMP,
    file_name               VARCHAR(500),
    manuscript              INT,
    file_source             VARCHAR(255),
    security_level          VARCHAR(16),
    security_level_name     VARCHAR(64),
    file_type               VARCHAR(32),
    file_size               INT,
    sort                    INT,
    arch_id                 VARCHAR(64),
    file_id                 VARCHAR(64),
    doc_id                  VARCHAR(64),
    doc_type                VARCHAR(64),
    doc_type_code           VARCHAR(64),
    part_number             VARCHAR(64),
    confidentiality_period  VARCHAR(64),
    il                      VARCHAR(64),
    issued_dept             VARCHAR(500),
    issued_code             VARCHAR(255),
    signer                  VARCHAR(255),
    main_send_dept          VARCHAR(1000),
    attach_explain          VARCHAR(2000),
    write_date              TIMESTAMP,
    notions                 VARCHAR(2000),
    copy_send_dept          VARCHAR(1000),
    print_dept              VARCHAR(500),
    print_date              TIMESTAMP,
    publish_level           VARCHAR(64),
    problem                 VARCHAR(255),
    doc_number              INT,
    digital_object_id       VARCHAR(255),
    software                VARCHAR(255),
    handware                VARCHAR(255),
    arch_name               VARCHAR(1000),
    association_id          VARCHAR(64)
);
CREATE INDEX IF NOT EXISTS idx_file_manage_file ON file_manage (file_id);
CREATE INDEX IF NOT EXISTS idx_file_manage_assoc ON file_manage (association_id);

-- 过程记录 (ProcessRecord extends BaseIdModel): the flow steps of a pre-archived main file (file_id = dzzw_file.id)
CREATE TABLE IF NOT EXISTS process_record (
    id               VARCHAR(64) PRIMARY KEY,
    create_time      TIMESTAMP,
    update_time      TIMESTAMP,
    arch_id          VARCHAR(64),
    user_id          VARCHAR(64),
    user_name        VARCHAR(255),
    user_role        VARCHAR(255),
    process_content  VARCHAR(1000),
    ser_num          INT,
    deal_dept        VARCHAR(255),
    deal_time        TIMESTAMP,
    deal_result      VARCHAR(255),
    file_id          VARCHAR(64)
);
CREATE INDEX IF NOT EXISTS idx_process_record_file ON process_record (file_id);

-- 单位公文共享 (DocumentShareCompany extends BaseIdModel): one row per shared document and target unit
CREATE TABLE IF NOT EXISTS document_share_company (
    id                VARCHAR(64) PRIMARY KEY,
    create_time       TIMESTAMP,
    update_time       TIMESTAMP,
    user_id           VARCHAR(64),
    user_name         VARCHAR(64),
    document_id       VARCHAR(64),
    document_name     VARCHAR(500),
    sec_level         VARCHAR(16),
    share_authority   VARCHAR(64),
    company_id        VARCHAR(64),
    company_name      VARCHAR(255),
    is_check          VARCHAR(2),
    to_company_id     VARCHAR(64),
    to_company_name   VARCHAR(255),
    remark            VARCHAR(2000)
);
CREATE INDEX IF NOT EXISTS idx_document_share_company_user ON document_share_company (user_id, company_id);

-- Batch import tables. H2 Oracle mode; idempotent.

-- 批量文件表: one row per POST /batch/addBatch run (run_status 0 waiting, 1 done, 2 error, 3 running)
CREATE TABLE IF NOT EXISTS batch_file_info (
    id            VARCHAR(64) PRIMARY KEY,
    create_time   TIMESTAMP,
    update_time   TIMESTAMP,
    run_msg       VARCHAR(4000),
    run_service   VARCHAR(64),
    file_name     VARCHAR(500),
    user_uri      VARCHAR(64),
    file_id       VARCHAR(64),
    run_status    VARCHAR(2),
    decom_path    VARCHAR(1000),
    dept_id       VARCHAR(64),
    directory_id  VARCHAR(64),
    company_id    VARCHAR(64)
);
CREATE INDEX IF NOT EXISTS idx_batch_file_info_user ON batch_file_info (user_uri, run_service);

-- 批量数据表: one row per data row of a run; run_data holds the whole row as JSON
CREATE TABLE IF NOT EXISTS batch_data_info (
    id              VARCHAR(64) PRIMARY KEY,
    create_time     TIMESTAMP,
    update_time     TIMESTAMP,
    data_info_code  VARCHAR(500),
    batch_file_id   VARCHAR(64),
    data_info_name  VARCHAR(2000),
    run_data        CLOB,
    run_status      VARCHAR(2),
    run_msg         VARCHAR(4000)
);
CREATE INDEX IF NOT EXISTS idx_batch_data_info_file ON batch_data_info (batch_file_id);
