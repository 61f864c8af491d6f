/*
 * Mutable record of a game role: server id and name, role id and name, level, VIP, creation time
 * and report type. Values go in through setters and come back unchanged through getters. The
 * string fields stay null and roleCTime and dataType stay 0 until they are set.
 */
package com.sp.sdk.entity;

/**
 * 游戏上报的角色数据，渠道在上报和支付时读取
 */
public class GameData {
    private String serverid;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level and vip are kept as strings, so no numeric range or format is checked here.
     */
    private String level;
    private String vip;
    // 角色创建时间（秒）
    private long roleCTime;
    // 上报类型：1 创建角色，2 进入游戏，3 升级，4 退出（MainController.setGameData 设置）
    private int dataType;

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Stores any int; values outside the documented report codes are not rejected by this class.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
