/*
 * Carries one role event from the game to the user facade: DYBUserComponent.setData passes it to
 * the user plug-in or prints it in the simulation dialog, and then uploads it to the log server.
 * It is a plain mutable holder with no validation, so each field is whatever the game last set,
 * and unset strings stay null.
 */
package com.dorrivan.integrate.bean;

/**
 * Role data the game submits; submitType is one of ConstantUtil's ENTER_GAME, CREATE_ROLE,
 * LEVEL_UP and EXIT.
 */
public class SubmitExtraDataParams {

    /**
     * Stays 0 when never set. setData sends any value other than ENTER_GAME or CREATE_ROLE, this
     * default included, to UploadServer.uploadUser, and it also passes this value as the
     * simulation dialog's type.
     */
    private int submitType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level, VIP level and balance are held as text, so no numeric range is checked here.
     */
    private String roleLevel;
    private String roleVIPLevel;
    private String roleBalance;
    private String society;
    private String rExInfo;

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getSociety() {
        return society;
    }

    public void setSociety(String society) {
        this.society = society;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }

    @Override
    public String toString() {
        // Prints one key=value line per field in declaration order, and a null field prints as
        // "null". rExInfo has only a setter, so this text is the only place its value can be read
        // back.
        return "submitType=" + submitType + "\nserverId=" + serverId + "\nserverName=" + serverName
                + "\nroleId=" + roleId + "\nroleName=" + roleName + "\nroleLevel=" + roleLevel
                + "\nroleVIPLevel=" + roleVIPLevel + "\nroleBalance=" + roleBalance + "\nsociety=" + society
                + "\nrExInfo=" + rExInfo;
    }
}
