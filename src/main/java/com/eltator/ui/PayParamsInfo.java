/*
 * The fields are static: keep overwrites them and every instance reads the same values. Before any
 * keep, all three getters return null.
 */
package com.eltator.ui;

import com.eltator.game.sdk.TWPayParams;

/**
 * The current pay's values: a new instance gives what the pay dialog last kept.
 */
public class PayParamsInfo {
    private static String areaId;
    private static String roleId;
    private static TWPayParams twPayParams;

    /**
     * params must not be null.
     */
    static void keep(TWPayParams params) {
        areaId = params.getServerId();
        roleId = params.getRoleId();
        twPayParams = params;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getRoleId() {
        return roleId;
    }

    public TWPayParams getTwPayParams() {
        return twPayParams;
    }
}
