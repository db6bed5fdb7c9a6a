-- Seed rows of the MASTER database. Runs at every start: MERGE keeps it idempotent.

-- one company with two departments
MERGE INTO dzzw_exchange (id, name, parent_id, company_id, dept_id, dept_name, node_type, region_id, sort, del_flag) KEY (id) VALUES
    ('C001', '示范单位', '0', 'C001', NULL, NULL, 'company', '450000', '1', '0'),
    ('D001', '办公室', 'C001', 'C001', 'D001', '办公室', 'dept', '450000', '1', '0'),
    ('D002', '档案科', 'C001', 'C001', 'D002', '档案科', 'dept', '450000', '2', '0');

-- users: admin holds every permission, deptuser the department's, plainuser none
MERGE INTO sys_user (user_id, dept_id, user_name, nick_name, security_level, sort, status, del_flag) KEY (user_id) VALUES
    ('U001', 'D001', 'admin', '管理员', 'MJ04', 1, '0', '0'),
    ('U002', 'D001', 'deptuser', '部门用户', 'MJ02', 2, '0', '0'),
    ('U003', 'D002', 'plainuser', '普通用户', 'MJ01', 3, '0', '0');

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
