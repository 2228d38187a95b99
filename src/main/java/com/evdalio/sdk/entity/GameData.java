/*
 * Role data that adds an int report type to the inherited fields. MainController sets it from
 * setGameData's type argument.
 */
package com.evdalio.sdk.entity;

/**
 * 角色数据, 带上报类型
 */
public class GameData extends com.sp.sdk.entity.GameData {

    /**
     * 上报类型
     */
    private int dataType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
