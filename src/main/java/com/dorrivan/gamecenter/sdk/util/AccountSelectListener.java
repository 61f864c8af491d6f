/*
 * Receives the account chosen from, or the index deleted from, AccountListAdapter.
 */
package com.dorrivan.gamecenter.sdk.util;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;

/**
 * 账号下拉列表的回调
 */
public interface AccountSelectListener {
    void onAccountDeleted(int position);

    void onAccountSelected(UserInfo user);
}
