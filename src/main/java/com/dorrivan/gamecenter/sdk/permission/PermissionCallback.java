package com.dorrivan.gamecenter.sdk.permission;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {
    /**
     * @param granted 已获得的权限
     * @param all     是否全部获得
     */
    void onGranted(List<String> granted, boolean all);

    /**
     * @param denied 被拒绝的权限
     * @param never  是否被永久拒绝（不再询问）
     */
    void onDenied(List<String> denied, boolean never);
}
