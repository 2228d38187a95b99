/*
 * A plain bean for role data that the game passes to setGameData, which forwards it to the channel
 * unchanged. All fields are strings except the creation and change times, which are longs. No
 * field is validated or converted. Unset strings stay null and the two times stay 0, so a channel
 * reading this object must handle both cases.
 */
package com.sp.sdk.entity;

/**
 * 角色数据
 */
public class GameData {

    /**
     * 区服ID
     */
    private String serverid;

    /**
     * 区服名称
     */
    private String serverName;

    /**
     * 角色ID
     */
    private String roleId;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 角色等级
     */
    private String level;

    /**
     * 公会名称
     */
    private String partyName;

    /**
     * 游戏名称
     */
    private String gameName;

    /**
     * 角色种类
     */
    private String roleType;

    /**
     * VIP等级
     */
    private String vip;

    /**
     * 角色拥有游戏币
     */
    private String gamemoney;

    /**
     * 角色创建时间
     */
    private long roleCTime;

    /**
     * 角色更改时间
     */
    private long rolechangeTime;

    /**
     * Returns exactly what the setter stored, with no trimming or default.
     */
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

    /**
     * Level is kept as a string, so nothing here checks that it is numeric.
     */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Game money is also a string; any parsing is left to whoever reads it.
     */
    public String getGamemoney() {
        return gamemoney;
    }

    public void setGamemoney(String gamemoney) {
        this.gamemoney = gamemoney;
    }

    /**
     * The time is stored as a raw long with no unit conversion; it is 0 until set.
     */
    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    /**
     * Like the creation time, this is 0 when the game never sets it.
     */
    public long getRolechangeTime() {
        return rolechangeTime;
    }

    public void setRolechangeTime(long rolechangeTime) {
        this.rolechangeTime = rolechangeTime;
    }
}
