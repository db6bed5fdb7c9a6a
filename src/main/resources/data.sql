-- Seed rows of the MASTER database. Runs at every start: MERGE keeps it idempotent.

-- one company with two departments
MERGE INTO dzzw_exchange (id, name, parent_id, company_id, dept_id, dept_name, node_type, region_id, sort, del_flag) KEY (id) VALUES
    ('C001', '示范单位', '0', 'C001', NULL, NULL, 'company', '450000', '1', '0'),
    ('D001', '办公室', 'C001', 'C001', 'D001', '办公室', 'dept', '450000', '1', '0'),
    ('D002', '档案科', 'C001', 'C001', 'D002', '档案科', 'dept', '450000', '2', '0');

-- users: admin holds every permission, deptuser the department's, plainuser none
MERGE INTO sys_user (user_id, dept_id, user_name, nick_name, security_level, sort, status, del_flag) KEY (user_id) VALUES
    ('U001', 'D001', 'admin', '管理员', 'MJ01', 1, '0', '0'),
    ('U002', 'D001', 'deptuser', '部门用户', 'MJ02', 2, '0', '0'),
    ('U003', 'D002', 'plainuser', '普通用户', 'MJ04', 3, '0', '0');

MERGE INTO sys_role (role_id, role_name, role_key, role_sort, status, del_flag) KEY (role_id) VALUES
    ('R001', '超级管理员', 'admin', 1, '0', '0'),
    ('R002', '部门管理员', 'deptAdmin', 2, '0', '0'),
    ('R003', '普通角色', 'common', 3, '0', '0');

MERGE INTO sys_user_role (user_id, role_id) KEY (user_id, role_id) VALUES
    ('U001', 'R001'), ('U002', 'R002'), ('U003', 'R003');

MERGE INTO sys_menu (menu_id, menu_name, perms, status) KEY (menu_id) VALUES
    ('M000', '全部权限', '*:*:*', '0'),
    ('M001', '采集查询', 'collection:check:query', '0'),
    ('M002', '采集修改', 'collection:check:update', '0'),
    ('M003', '采集删除', 'collection:check:delete', '0'),
    ('M004', '采集忽略', 'collection:check:ignore', '0'),
    ('M005', '确认采集', 'collection:check:collect', '0'),
    ('M006', '挂接', 'collection:check:mount', '0'),
    ('M007', '上传正文', 'collection:check:uploadtxt', '0'),
    ('M008', '入库', 'datamanager:warehousing', '0'),
    ('M009', '目录管理', 'datamanager:catalogue', '0'),
    ('M010', '部门审核查询', 'dept:apply:query', '0'),
    ('M011', '部门审核通过', 'dept:apply:agree', '0'),
    ('M012', '部门审核退回', 'dept:apply:return', '0'),
    ('M013', '部门审批查询', 'dept:approval:query', '0'),
    ('M014', '部门审批退回', 'dept:approval:return', '0'),
    ('M015', '部门归档审批', 'dept:approval:arch', '0'),
    ('M016', '退回查询', 'dept:returned:query', '0'),
    ('M017', '回收站还原', 'collection:admin:recycle:reduction', '0'),
    ('M018', '回收站查询', 'collection:admin:recycle:query', '0');

MERGE INTO sys_role_menu (role_id, menu_id) KEY (role_id, menu_id) VALUES
    ('R001', 'M000'),
    ('R002', 'M001'), ('R002', 'M002'), ('R002', 'M003'), ('R002', 'M004'), ('R002', 'M005'), ('R002', 'M006'),
    ('R002', 'M007'), ('R002', 'M008'), ('R002', 'M009'), ('R002', 'M010'), ('R002', 'M011'), ('R002', 'M012'),
    ('R002', 'M013'), ('R002', 'M014'), ('R002', 'M015'), ('R002', 'M016');

-- Seed rows of the system / message packages. MERGE keeps them idempotent.

-- dictionaries the code reads (dict ids 1.., entry codes 1..; is_default 'N' everywhere: the
-- callers filter on it)
MERGE INTO sys_dict_type (dict_id, dict_name, dict_type, status, remark, create_by, create_time) KEY (dict_id) VALUES
    (1, '密级', 'SYS_SEC_LEVEL', '0', 'MJ01 机密 > MJ02 秘密 (涉密) > MJ04 内部 > MJ09 无密级', 'admin', CURRENT_TIMESTAMP),
    (2, '共享权限', 'SYS_SHARE_AUTHORITY', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (3, '目录类型', 'ELE_DATA_TYPE', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (4, '资源分类', 'ELE_CATALOG_RESOURCE', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (5, '目录发布状态', 'ELE_CATALOG_PUBLISH_STATES', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (6, '文种', 'SYS_TEXT_TYPE', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (7, '紧急程度', 'SYS_INST_ANCY', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (8, '稿本', 'MANUSCRIPT_TYPE', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (9, '时长单位', 'DURATION_UNIT', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (10, '审批状态', 'FLOW_APPLY_STATUS', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (11, '数据来源', 'ELE_DATA_SOURCE', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (12, '数据类型', 'DOC_DATA_TYPE', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (13, '公文状态', 'ELE_DOC_STATUS', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (14, '校验结果', 'ELE_CHECK_STATUS', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (15, '公文来源', 'ELE_DOC_FROM', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (16, '识别状态', 'OCR_TYPE', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (17, '操作状态', 'ELE_OPERATOR_STATUS', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (18, '法律法规文件状态', 'LAWS_FILE_STATUS', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (19, '用户性别', 'sys_user_sex', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (20, '公文必填项', 'ELE_CHECKED_REQUIRED', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (21, '公文建议填写项', 'ELE_CHECKED_WARN', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (22, '机构编制必填项', 'ELE_REAL_CHECKED_REQUIRED', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (23, '档案必填项', 'DOSSIER_CHECKED_REQUIRED', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (24, '组织部档案必填项', 'ZZB_CHECKED_REQUIRED', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (25, '个人档案必填项', 'PERSON_DOSSIER_CHECKED_REQUIRED', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (26, 'OCR字段转换', 'ocr_field_convert_table', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (27, 'OCR字段转换(sk)', 'ocr_field_convert_table_sk', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (28, 'OCR字段转换2', 'ocr_field_convert_table2', '0', NULL, 'admin', CURRENT_TIMESTAMP);

MERGE INTO sys_dict_data (dict_code, dict_sort, dict_label, dict_value, dict_type, is_default, status, remark, create_by, create_time) KEY (dict_code) VALUES
    (1, 1, '机密', 'MJ01', 'SYS_SEC_LEVEL', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (2, 2, '秘密', 'MJ02', 'SYS_SEC_LEVEL', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (3, 3, '内部', 'MJ04', 'SYS_SEC_LEVEL', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (4, 4, '无密级', 'MJ09', 'SYS_SEC_LEVEL', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (5, 1, '无条件共享', 'SHARE_UNCONDITIONAL', 'SYS_SHARE_AUTHORITY', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (6, 2, '有条件共享', 'SHARE_CONDITIONAL', 'SYS_SHARE_AUTHORITY', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (7, 3, '不共享', 'SHARE_NO', 'SYS_SHARE_AUTHORITY', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (8, 1, '公文', '1', 'ELE_DATA_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (9, 2, '档案', '2', 'ELE_DATA_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (10, 3, '其他', '3', 'ELE_DATA_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (11, 1, '基础信息资源', '1', 'ELE_CATALOG_RESOURCE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (12, 2, '主题信息资源', '2', 'ELE_CATALOG_RESOURCE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (13, 3, '部门信息资源', '3', 'ELE_CATALOG_RESOURCE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (14, 1, '未发布', 'PUB_NO', 'ELE_CATALOG_PUBLISH_STATES', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (15, 2, '发布待审核', 'PUB_APPLY_PENDING', 'ELE_CATALOG_PUBLISH_STATES', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (16, 3, '发布中', 'PUB_YES_PENDING', 'ELE_CATALOG_PUBLISH_STATES', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (17, 4, '已发布', 'PUB_YES', 'ELE_CATALOG_PUBLISH_STATES', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (18, 5, '已撤回', 'PUB_RECALL', 'ELE_CATALOG_PUBLISH_STATES', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (19, 1, '决议', '1', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (20, 2, '决定', '2', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (21, 3, '命令', '3', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (22, 4, '公报', '4', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (23, 5, '公告', '5', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (24, 6, '通告', '6', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (25, 7, '意见', '7', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (26, 8, '通知', '8', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (27, 9, '通报', '9', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (28, 10, '报告', '10', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (29, 11, '请示', '11', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (30, 12, '批复', '12', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (31, 13, '议案', '13', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (32, 14, '函', '14', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (33, 15, '纪要', '15', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (34, 16, '其他', '-1', 'SYS_TEXT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (35, 1, '特提', 'IL01', 'SYS_INST_ANCY', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (36, 2, '特急', 'IL02', 'SYS_INST_ANCY', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (37, 3, '紧急', 'IL03', 'SYS_INST_ANCY', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (38, 4, '平件', 'IL04', 'SYS_INST_ANCY', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (39, 1, '正文', '1', 'MANUSCRIPT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (40, 2, '定稿', '2', 'MANUSCRIPT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (41, 3, '草稿', '3', 'MANUSCRIPT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (42, 4, '附件', '4', 'MANUSCRIPT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (43, 5, '其他', '5', 'MANUSCRIPT_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (44, 1, '分钟', 'UNIT_MIN', 'DURATION_UNIT', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (45, 2, '小时', 'UNIT_HOUR', 'DURATION_UNIT', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (46, 3, '天', 'UNIT_DAY', 'DURATION_UNIT', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (47, 1, '通过', 'YES', 'FLOW_APPLY_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (48, 2, '驳回', 'NO', 'FLOW_APPLY_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (49, 3, '已处理', '1', 'FLOW_APPLY_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (50, 4, '待处理', '2', 'FLOW_APPLY_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (51, 1, '本地采集', 'LOCAL', 'ELE_DATA_SOURCE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (52, 2, 'OA系统', 'OA', 'ELE_DATA_SOURCE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (53, 1, '公文', 'DOCUMENT', 'DOC_DATA_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (54, 2, '文本公文', 'DOCUMENT_TXT', 'DOC_DATA_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (55, 3, '机构编制库', 'REAL', 'DOC_DATA_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (56, 4, '法律法规', 'LAWS', 'DOC_DATA_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (57, 5, '档案', 'DOSSIER', 'DOC_DATA_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (58, 6, '组织部档案库', 'ZZB_DOSSIER', 'DOC_DATA_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (59, 7, '个人档案', 'PERSON_DOSSIER', 'DOC_DATA_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (60, 8, '跨域共享库', 'SHARE_DOC', 'DOC_DATA_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (61, 1, '未报送', 'DEPT_PENDING_APPLY', 'ELE_DOC_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (62, 2, '部门待审核', 'DEPT_PENDING', 'ELE_DOC_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (63, 3, '部门审核通过', 'DEPT_YES', 'ELE_DOC_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (64, 4, '部门审核不通过', 'DEPT_NO', 'ELE_DOC_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (65, 5, '部门退回', 'DEPT_RETURN', 'ELE_DOC_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (66, 6, '部门撤回', 'DEPT_REVOKE', 'ELE_DOC_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (67, 7, '个人撤回', 'PERSON_REVOKE', 'ELE_DOC_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (68, 8, '中心已接收', 'CENTER_YES', 'ELE_DOC_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (69, 9, '中心审核不通过', 'CENTER_NO', 'ELE_DOC_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (70, 10, '中心退回', 'CENTER_RETURN', 'ELE_DOC_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (71, 1, '校验合格', 'CHECK_PASS', 'ELE_CHECK_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (72, 2, '校验警告', 'CHECK_WARN', 'ELE_CHECK_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (73, 3, '校验不合格', 'CHECK_NO_PASS', 'ELE_CHECK_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (74, 4, '已忽略', 'CHECK_IGNORE', 'ELE_CHECK_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (75, 1, '首次录入', 'FIRST_ENTRY', 'ELE_DOC_FROM', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (76, 2, '重新上传', 'UPLOAD_AGAIN', 'ELE_DOC_FROM', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (77, 3, '部门退回', 'DEPT_RETURN', 'ELE_DOC_FROM', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (78, 4, '部门撤回', 'DEPT_REVOKE', 'ELE_DOC_FROM', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (79, 5, '个人撤回', 'PERSON_REVOKE', 'ELE_DOC_FROM', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (80, 6, '中心退回', 'CENTER_RETURN', 'ELE_DOC_FROM', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (81, 1, '待识别', 'OCR_PENDING', 'OCR_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (82, 2, '遮挡待识别', 'OCR_BLOCK_PENDING', 'OCR_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (83, 3, '识别成功', 'OCR_YES', 'OCR_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (84, 4, '识别失败', 'OCR_NO', 'OCR_TYPE', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (85, 1, '录入', 'INSERT', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (86, 2, '修改', 'UPDATE', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (87, 3, '挂接', 'MOUNT', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (88, 4, '忽略', 'IGNORE', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (89, 5, '采集', 'COLLECTION', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (90, 6, '删除', 'COLLECT_DELETE', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (91, 7, '还原', 'REDUCTION', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (92, 8, '部门审核通过', 'DEPT_YES', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (93, 9, '部门审核退回', 'DEPT_NO', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (94, 10, '部门撤回', 'DEPT_REVOKE', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (95, 11, '个人撤回', 'PERSON_REVOKE', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (96, 12, '中心审核通过', 'CENTER_YES', 'ELE_OPERATOR_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (97, 1, '现行有效', '1', 'LAWS_FILE_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (98, 2, '已修改', '2', 'LAWS_FILE_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (99, 3, '已废止', '3', 'LAWS_FILE_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (100, 1, '男', '0', 'sys_user_sex', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (101, 2, '女', '1', 'sys_user_sex', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (102, 3, '未知', '2', 'sys_user_sex', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (103, 1, '标题', 'title', 'ELE_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (104, 2, '密级', 'secLevel', 'ELE_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (105, 3, '共享权限', 'shareAuthority', 'ELE_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (106, 1, '发文字号', 'sendCode', 'ELE_CHECKED_WARN', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (107, 2, '发文机关', 'sendOffice', 'ELE_CHECKED_WARN', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (108, 3, '成文日期', 'createFileDate', 'ELE_CHECKED_WARN', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (109, 4, '文种', 'docType', 'ELE_CHECKED_WARN', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (110, 1, '标题', 'title', 'ELE_REAL_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (111, 2, '密级', 'secLevel', 'ELE_REAL_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (112, 3, '共享权限', 'shareAuthority', 'ELE_REAL_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (113, 1, '标题', 'title', 'DOSSIER_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (114, 2, '密级', 'secLevel', 'DOSSIER_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (115, 1, '标题', 'title', 'ZZB_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (116, 2, '密级', 'secLevel', 'ZZB_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (117, 1, '标题', 'title', 'PERSON_DOSSIER_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (118, 2, '密级', 'secLevel', 'PERSON_DOSSIER_CHECKED_REQUIRED', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (119, 1, '标题', 'title', 'ocr_field_convert_table', 'N', '0', '500', 'admin', CURRENT_TIMESTAMP),
    (120, 2, '发文字号', 'sendCode', 'ocr_field_convert_table', 'N', '0', '100', 'admin', CURRENT_TIMESTAMP),
    (121, 3, '密级', 'secLevel', 'ocr_field_convert_table', 'N', '0', '20', 'admin', CURRENT_TIMESTAMP),
    (122, 4, '紧急程度', 'instAncy', 'ocr_field_convert_table', 'N', '0', 'dict,SYS_INST_ANCY', 'admin', CURRENT_TIMESTAMP),
    (123, 5, '文种', 'docType', 'ocr_field_convert_table', 'N', '0', 'dict,SYS_TEXT_TYPE', 'admin', CURRENT_TIMESTAMP),
    (124, 6, '发文机关', 'sendOffice', 'ocr_field_convert_table', 'N', '0', '500', 'admin', CURRENT_TIMESTAMP),
    (125, 7, '主送机关', 'mainSendOffice', 'ocr_field_convert_table', 'N', '0', '1000', 'admin', CURRENT_TIMESTAMP),
    (126, 8, '签发人', 'signPeople', 'ocr_field_convert_table', 'N', '0', '100', 'admin', CURRENT_TIMESTAMP),
    (127, 9, '成文日期', 'createFileDate', 'ocr_field_convert_table', 'N', '0', 'DATE', 'admin', CURRENT_TIMESTAMP),
    (128, 10, '正文', 'content', 'ocr_field_convert_table', 'N', '0', 'TEXT', 'admin', CURRENT_TIMESTAMP),
    (129, 1, '标题', 'title', 'ocr_field_convert_table_sk', 'N', '0', '500', 'admin', CURRENT_TIMESTAMP),
    (130, 2, '发文字号', 'sendCode', 'ocr_field_convert_table_sk', 'N', '0', '100', 'admin', CURRENT_TIMESTAMP),
    (131, 3, '密级', 'secLevel', 'ocr_field_convert_table_sk', 'N', '0', '20', 'admin', CURRENT_TIMESTAMP),
    (132, 4, '紧急程度', 'instAncy', 'ocr_field_convert_table_sk', 'N', '0', 'dict,SYS_INST_ANCY', 'admin', CURRENT_TIMESTAMP),
    (133, 5, '文种', 'docType', 'ocr_field_convert_table_sk', 'N', '0', 'dict,SYS_TEXT_TYPE', 'admin', CURRENT_TIMESTAMP),
    (134, 6, '发文机关', 'sendOffice', 'ocr_field_convert_table_sk', 'N', '0', '500', 'admin', CURRENT_TIMESTAMP),
    (135, 7, '主送机关', 'mainSendOffice', 'ocr_field_convert_table_sk', 'N', '0', '1000', 'admin', CURRENT_TIMESTAMP),
    (136, 8, '签发人', 'signPeople', 'ocr_field_convert_table_sk', 'N', '0', '100', 'admin', CURRENT_TIMESTAMP),
    (137, 9, '成文日期', 'createFileDate', 'ocr_field_convert_table_sk', 'N', '0', 'DATE', 'admin', CURRENT_TIMESTAMP),
    (138, 10, '正文', 'content', 'ocr_field_convert_table_sk', 'N', '0', 'TEXT', 'admin', CURRENT_TIMESTAMP),
    (139, 1, '标题', '标题', 'ocr_field_convert_table2', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (140, 2, '发文字号', '发文字号', 'ocr_field_convert_table2', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (141, 3, '成文日期', '成文日期', 'ocr_field_convert_table2', 'N', '0', 'date', 'admin', CURRENT_TIMESTAMP),
    (142, 4, '正文', '正文', 'ocr_field_convert_table2', 'N', '0', 'text', 'admin', CURRENT_TIMESTAMP);

-- settings of this node (SysconfigEnum)
MERGE INTO sys_init_config (id, config_key, config_value, config_name, remark, create_time) KEY (id) VALUES
    ('CFG001', 'filePath', './data/files', '文件存放根目录', 'relative to the working folder', CURRENT_TIMESTAMP),
    ('CFG002', 'belongdeptid', 'C001', '本节点所属单位id', 'root of the organisation catalog tree', CURRENT_TIMESTAMP),
    ('CFG003', 'recordDeptId', 'D002', '档案资料所属部门id', NULL, CURRENT_TIMESTAMP),
    ('CFG004', 'ofdPreviewUrl', 'http://127.0.0.1:8080/ofd/preview', 'OFD预览地址', NULL, CURRENT_TIMESTAMP),
    ('CFG005', 'ofdType', 'ofdrw', 'OFD阅读器类型', NULL, CURRENT_TIMESTAMP),
    ('CFG006', 'suwellWatermark', 'false', '数科阅读器水印', NULL, CURRENT_TIMESTAMP),
    ('CFG007', 'sysAddress', 'http://127.0.0.1:8080', '本系统访问地址', NULL, CURRENT_TIMESTAMP);

-- one registered third-party system: systemId OA_TEST, password Oa@123456 (BCrypt below),
-- AES key of its encrypted files 0123456789abcdef
MERGE INTO data_other_system (id, system_code, system_name, password, secret_key, token_expire, status, remark, create_time) KEY (id) VALUES
    ('SYS001', 'OA_TEST', '测试OA系统', '$2a$10$MBr/V/op8Lo.NKb8m8IiJewa96.LXoUjRT5Er1N9nXZOeBjgGo0Nq', '0123456789abcdef', 120, '0',
     'password Oa@123456', CURRENT_TIMESTAMP);

-- element.system seed rows. Idempotent.

-- 行政区划: Guangxi, Nanning and two of its districts (450000 is the seeded company's region)
MERGE INTO data_region (id, code, name, parent_code, region_level, sort) KEY (id) VALUES
    ('450000', '450000', '广西壮族自治区', NULL, 1, 1),
    ('450100', '450100', '南宁市', '450000', 2, 1),
    ('450102', '450102', '兴宁区', '450100', 3, 1),
    ('450103', '450103', '青秀区', '450100', 3, 2),
    ('450200', '450200', '柳州市', '450000', 2, 2);

-- 数据分类
MERGE INTO data_classify (id, name, code, parent_id, sort, remark) KEY (id) VALUES
    ('CL01', '综合政务', 'ZHZW', '0', 1, NULL),
    ('CL02', '经济管理', 'JJGL', '0', 2, NULL),
    ('CL03', '社会保障', 'SHBZ', '0', 3, NULL),
    ('CL04', '城乡建设', 'CXJS', '0', 4, NULL);

-- 发文单位
MERGE INTO data_send_office (id, name, code, sort, remark) KEY (id) VALUES
    ('SO01', '示范单位', '示范发', 1, NULL),
    ('SO02', '示范单位办公室', '示范办发', 2, NULL),
    ('SO03', '示范单位档案科', '示范档发', 3, NULL);

-- 数据库配置信息
MERGE INTO data_base_info (id, name, db_type, url, user_name, password, remark) KEY (id) VALUES
    ('DB01', '电子公文资源库', 'h2', 'jdbc:h2:file:./data/db/element', 'sa', '', '部门节点本地库');

-- 敏感词
MERGE INTO data_sensitive (id, sen_info, sen_type, remark) KEY (id) VALUES
    ('SEN01', '绝密', '密级标识', NULL),
    ('SEN02', '机密', '密级标识', NULL),
    ('SEN03', '秘密', '密级标识', NULL),
    ('SEN04', '内部资料', '控制标识', NULL),
    ('SEN05', '身份证号', '个人信息', NULL);

-- 采集配置部门: the seeded company's two departments
MERGE INTO data_collect_config_dept (id, config_id, dept_id, dept_name) KEY (id) VALUES
    ('CCD01', 'CC01', 'D001', '办公室'),
    ('CCD02', 'CC01', 'D002', '档案科');

-- Seed rows of the transfer layer. MERGE keeps them idempotent.

-- the parent (center) node: its exchange address 'center' (the center stand-in's
-- stub.center.sys-uri), this node's own exchange address 'C001' (the seeded company), and its HTTP
-- API at the center stand-in on this machine
MERGE INTO trans_system_config (id, name, sys_uri, from_sys_uri, sys_address, node_relation, enabled, sort, remark, create_time, update_time) KEY (id) VALUES
    ('CENTER', '中心节点', 'center', 'C001', 'http://127.0.0.1:8080/stub/center', 'parent', '1', 1, '上级中心节点（本机中心节点替身）', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);

-- Catalog seed rows. Idempotent.

-- the organisation nodes of the seeded company and its departments in the catalog tree
-- (what /dept/deptCatalog/getDzzwExchangeInfoTOCatalog "add" builds for them)
MERGE INTO dept_catalog_info (id, name, type, node_type, parent_id, path_id_all, path_name_all, sort, code_sort,
        dept_id, company_id, publish_state, use_state, create_time, update_time) KEY (id) VALUES
    ('C001', '示范单位', 'ORG', 'company', '0', '', '', '1', '', NULL, 'C001', 'PUB_YES', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
    ('D001', '办公室', 'ORG', 'dept', 'C001', 'C001', '示范单位', '1', '', 'D001', 'C001', 'PUB_YES', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),
    ('D002', '档案科', 'ORG', 'dept', 'C001', 'C001', '示范单位', '2', '', 'D002', 'C001', 'PUB_YES', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);

-- subscription states
MERGE INTO sys_dict_type (dict_id, dict_name, dict_type, status, remark, create_by, create_time) KEY (dict_id) VALUES
    (501, '目录订阅状态', 'ELE_CATALOG_SUB_STATES', '0', NULL, 'admin', CURRENT_TIMESTAMP);
MERGE INTO sys_dict_data (dict_code, dict_sort, dict_label, dict_value, dict_type, is_default, status, remark, create_by, create_time) KEY (dict_code) VALUES
    (5001, 1, '待审核', 'SUB_APPLY_PENDING', 'ELE_CATALOG_SUB_STATES', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (5002, 2, '已订阅', 'SUB_YES', 'ELE_CATALOG_SUB_STATES', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (5003, 3, '已驳回', 'SUB_NO', 'ELE_CATALOG_SUB_STATES', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP),
    (5004, 4, '已撤销', 'SUB_RECALL', 'ELE_CATALOG_SUB_STATES', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP);

-- the permission whose holders are told of subscription applications to their unit's catalogs
-- (DeptReceiveCatalogServiceImpl.getSendUser); given to the department administrators' role
MERGE INTO sys_menu (menu_id, menu_name, perms, status) KEY (menu_id) VALUES
    ('M501', '目录订阅待审核', 'toBeReviewed', '0');
MERGE INTO sys_role_menu (role_id, menu_id) KEY (role_id, menu_id) VALUES
    ('R002', 'M501');

-- Approval workflows (DATA_FLOW_CONFIG). Idempotent.
-- A flow = the rows of one flow_type and sec_level. Its start row (flow_code DOCUMENT_START /
-- ACCESS_START) is where an application from the center begins (FlowDealAndStartServiceImpl);
-- each node names its handler bean (del_service), the role its handlers hold (role_key) and where
-- a decision leads (route_config). node_code is unique over the table: the flow moves by it.
--
-- 公文访问 ACCESS_DOCUMENT:
--   MJ09 无密级, MJ04 内部: start (the document's access users) -> the document's department's
--     deptAdmin holders -> end; a NO anywhere goes straight to the end node (rejected).
--   MJ02 秘密: start (the document's access users) -> admin holders (any department) -> end.
--   MJ01 机密: no flow: an application for such a document is refused.
-- 档案借阅 ACCESS_ARCHIVE (MJ09 / MJ04 / MJ02): deptAdmin holders -> admin holders -> end.
MERGE INTO data_flow_config (id, order_num, route_config, del_service, role_key, flow_code, node_code, flow_type, sec_level, name, create_time) KEY (id) VALUES
    ('DFC_DOC_MJ09_1', 1, '{"YES":"DOC_MJ09_DEPT","NO":"DOC_MJ09_END"}', 'flowStartDealServiceImpl', NULL, 'DOCUMENT_START', 'DOC_MJ09_START', 'ACCESS_DOCUMENT', 'MJ09', '公文访问申请-文件权限人审批', CURRENT_TIMESTAMP),
    ('DFC_DOC_MJ09_2', 2, '{"YES":"DOC_MJ09_END","NO":"DOC_MJ09_END"}', 'flowNodeDealByDeptServiceImpl', 'deptAdmin', 'DOCUMENT_NODE', 'DOC_MJ09_DEPT', 'ACCESS_DOCUMENT', 'MJ09', '公文访问申请-部门管理员审批', CURRENT_TIMESTAMP),
    ('DFC_DOC_MJ09_3', 3, NULL, 'flowEndDealServiceImpl', NULL, 'DOCUMENT_END', 'DOC_MJ09_END', 'ACCESS_DOCUMENT', 'MJ09', '公文访问申请-审批结束', CURRENT_TIMESTAMP),
    ('DFC_DOC_MJ04_1', 1, '{"YES":"DOC_MJ04_DEPT","NO":"DOC_MJ04_END"}', 'flowStartDealServiceImpl', NULL, 'DOCUMENT_START', 'DOC_MJ04_START', 'ACCESS_DOCUMENT', 'MJ04', '公文访问申请-文件权限人审批', CURRENT_TIMESTAMP),
    ('DFC_DOC_MJ04_2', 2, '{"YES":"DOC_MJ04_END","NO":"DOC_MJ04_END"}', 'flowNodeDealByDeptServiceImpl', 'deptAdmin', 'DOCUMENT_NODE', 'DOC_MJ04_DEPT', 'ACCESS_DOCUMENT', 'MJ04', '公文访问申请-部门管理员审批', CURRENT_TIMESTAMP),
    ('DFC_DOC_MJ04_3', 3, NULL, 'flowEndDealServiceImpl', NULL, 'DOCUMENT_END', 'DOC_MJ04_END', 'ACCESS_DOCUMENT', 'MJ04', '公文访问申请-审批结束', CURRENT_TIMESTAMP),
    ('DFC_DOC_MJ02_1', 1, '{"YES":"DOC_MJ02_ADMIN","NO":"DOC_MJ02_END"}', 'flowStartDealServiceImpl', NULL, 'DOCUMENT_START', 'DOC_MJ02_START', 'ACCESS_DOCUMENT', 'MJ02', '涉密公文访问申请-文件权限人审批', CURRENT_TIMESTAMP),
    ('DFC_DOC_MJ02_2', 2, '{"YES":"DOC_MJ02_END","NO":"DOC_MJ02_END"}', 'flowNodeDealServiceImpl', 'admin', 'DOCUMENT_NODE', 'DOC_MJ02_ADMIN', 'ACCESS_DOCUMENT', 'MJ02', '涉密公文访问申请-管理员审批', CURRENT_TIMESTAMP),
    ('DFC_DOC_MJ02_3', 3, NULL, 'flowEndDealServiceImpl', NULL, 'DOCUMENT_END', 'DOC_MJ02_END', 'ACCESS_DOCUMENT', 'MJ02', '涉密公文访问申请-审批结束', CURRENT_TIMESTAMP),
    ('DFC_ARC_MJ09_1', 1, '{"YES":"ARC_MJ09_ADMIN","NO":"ARC_MJ09_END"}', 'flowStartDealArchiveServiceImpl', 'deptAdmin', 'ACCESS_START', 'ARC_MJ09_START', 'ACCESS_ARCHIVE', 'MJ09', '档案借阅申请-部门管理员审批', CURRENT_TIMESTAMP),
    ('DFC_ARC_MJ09_2', 2, '{"YES":"ARC_MJ09_END","NO":"ARC_MJ09_END"}', 'flowNodeDealArchiveServiceImpl', 'admin', 'ACCESS_NODE', 'ARC_MJ09_ADMIN', 'ACCESS_ARCHIVE', 'MJ09', '档案借阅申请-管理员审批', CURRENT_TIMESTAMP),
    ('DFC_ARC_MJ09_3', 3, NULL, 'flowEndDealArchiveServiceImpl', NULL, 'ACCESS_END', 'ARC_MJ09_END', 'ACCESS_ARCHIVE', 'MJ09', '档案借阅申请-审批结束', CURRENT_TIMESTAMP),
    ('DFC_ARC_MJ04_1', 1, '{"YES":"ARC_MJ04_ADMIN","NO":"ARC_MJ04_END"}', 'flowStartDealArchiveServiceImpl', 'deptAdmin', 'ACCESS_START', 'ARC_MJ04_START', 'ACCESS_ARCHIVE', 'MJ04', '档案借阅申请-部门管理员审批', CURRENT_TIMESTAMP),
    ('DFC_ARC_MJ04_2', 2, '{"YES":"ARC_MJ04_END","NO":"ARC_MJ04_END"}', 'flowNodeDealArchiveServiceImpl', 'admin', 'ACCESS_NODE', 'ARC_MJ04_ADMIN', 'ACCESS_ARCHIVE', 'MJ04', '档案借阅申请-管理员审批', CURRENT_TIMESTAMP),
    ('DFC_ARC_MJ04_3', 3, NULL, 'flowEndDealArchiveServiceImpl', NULL, 'ACCESS_END', 'ARC_MJ04_END', 'ACCESS_ARCHIVE', 'MJ04', '档案借阅申请-审批结束', CURRENT_TIMESTAMP),
    ('DFC_ARC_MJ02_1', 1, '{"YES":"ARC_MJ02_ADMIN","NO":"ARC_MJ02_END"}', 'flowStartDealArchiveServiceImpl', 'deptAdmin', 'ACCESS_START', 'ARC_MJ02_START', 'ACCESS_ARCHIVE', 'MJ02', '涉密档案借阅申请-部门管理员审批', CURRENT_TIMESTAMP),
    ('DFC_ARC_MJ02_2', 2, '{"YES":"ARC_MJ02_END","NO":"ARC_MJ02_END"}', 'flowNodeDealArchiveServiceImpl', 'admin', 'ACCESS_NODE', 'ARC_MJ02_ADMIN', 'ACCESS_ARCHIVE', 'MJ02', '涉密档案借阅申请-管理员审批', CURRENT_TIMESTAMP),
    ('DFC_ARC_MJ02_3', 3, NULL, 'flowEndDealArchiveServiceImpl', NULL, 'ACCESS_END', 'ARC_MJ02_END', 'ACCESS_ARCHIVE', 'MJ02', '涉密档案借阅申请-审批结束', CURRENT_TIMESTAMP);

-- the seeded users' single-sign-on numbers: the SSO to-do server addresses a to-do by it (a user
-- without one gets no SSO to-do). Only fills a number that is missing.
UPDATE sys_user SET user_serial = 'SSO-' || user_name WHERE user_id IN ('U001', 'U002', 'U003') AND user_serial IS NULL;

-- the role whose holders (in the document's company) receive the BCP notice of a new application
-- for a non-classified document (DeptApplyReceiveServiceImpl: role key ele-select-approval)
MERGE INTO sys_role (role_id, role_name, role_key, role_sort, status, del_flag) KEY (role_id) VALUES
    ('R010', '资源访问审批', 'ele-select-approval', 10, '0', '0');
MERGE INTO sys_user_role (user_id, role_id) KEY (user_id, role_id) VALUES ('U002', 'R010');

-- the label of an application still being approved (FLOW_APPLY_STATUS holds YES / NO / 1 / 2)
MERGE INTO sys_dict_data (dict_code, dict_sort, dict_label, dict_value, dict_type, is_default, status, remark, create_by, create_time) KEY (dict_code) VALUES
    (10001, 5, '审批中', 'WAITING', 'FLOW_APPLY_STATUS', 'N', '0', NULL, 'admin', CURRENT_TIMESTAMP);

-- Intake channels. Idempotent.
-- 移交电子文件资源库 (recvDocumentDataTransfer) names the receiving department by its exchange serial.
UPDATE dzzw_exchange SET serial = '10000001' WHERE id = 'D001' AND serial IS NULL;
UPDATE dzzw_exchange SET serial = '10000002' WHERE id = 'D002' AND serial IS NULL;
