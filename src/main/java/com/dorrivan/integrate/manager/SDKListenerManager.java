/*
 * Holds one listener per SDK event, read and written through paired getters and setters. Every
 * field starts null, and a setter given null clears it. Getters return the stored object itself,
 * so callers must null-check before invoking it.
 */
package com.dorrivan.integrate.manager;

import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.GameSubmitDataCallBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;

/**
 * Holds the game's latest callback of each kind; each SDKDYB call replaces the one before.
 */
public class SDKListenerManager {

    /**
     * Gets both initSuccess and initFail for the latest init request.
     */
    private GameInitCallBack initCallBack;
    /**
     * SDKHelper reports a cancelled login as loginFail, so this listener never sees a separate
     * cancel.
     */
    private GameLoginCallBack loginCallBack;
    private GameLogoutCallback logoutCallback;
    /**
     * Receives didExit or cancelExit from the exit dialog.
     */
    private GameExitCallBack exitCallBack;
    /**
     * Declared as GamePayCallBack, this field can also hold a GameNewPayCallBack, which adds the
     * transaction id. Callers that need the id must check the type.
     */
    private GamePayCallBack payCallBack;
    /**
     * Receives setDataSuccess or setDataFail for role-data uploads.
     */
    private GameSetDataBack setDataBack;
    private GameSubmitDataCallBack submitDataCallBack;
    private GameAntiAddictionCallBack antiAddictionCallBack;
    private GameShareCallBack shareCallBack;
    /**
     * Gets pariseSuccess, pariseFail or pariseCancel.
     */
    private GamePariseCallBack pariseCallBack;
    /**
     * Gets inviteSuccess, inviteCancel or inviteFail.
     */
    private GameInviteCallBack inviteCallBack;
    /**
     * Unlike the other listeners, this one fires only as a side effect of a login whose user id
     * differs from the previous one.
     */
    private SDKSwitchCallBack switchCallBack;

    public GameInitCallBack getInitCallBack() {
        return initCallBack;
    }

    public void setInitCallBack(GameInitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    public GameLoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(GameLoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public GameLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallBack(GameLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public GameExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public void setExitCallBack(GameExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }

    public GamePayCallBack getPayCallBack() {
        return payCallBack;
    }

    /**
     * Replacing this listener mid-payment sends that payment's result to the new listener, because
     * the result is looked up only when it arrives.
     */
    public void setPayCallBack(GamePayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    public GameSetDataBack getSetDataBack() {
        return setDataBack;
    }

    public void setSetDataBack(GameSetDataBack setDataBack) {
        this.setDataBack = setDataBack;
    }

    public GameSubmitDataCallBack getSubmitDataCallBack() {
        return submitDataCallBack;
    }

    public GameAntiAddictionCallBack getAntiAddictionCallBack() {
        return antiAddictionCallBack;
    }

    public void setAntiAddictionCallBack(GameAntiAddictionCallBack antiAddictionCallBack) {
        this.antiAddictionCallBack = antiAddictionCallBack;
    }

    public GameShareCallBack getShareCallBack() {
        return shareCallBack;
    }

    public void setShareCallBack(GameShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    public GamePariseCallBack getPariseCallBack() {
        return pariseCallBack;
    }

    public void setPariseCallBack(GamePariseCallBack pariseCallBack) {
        this.pariseCallBack = pariseCallBack;
    }

    public GameInviteCallBack getInviteCallBack() {
        return inviteCallBack;
    }

    public void setInviteCallBack(GameInviteCallBack inviteCallBack) {
        this.inviteCallBack = inviteCallBack;
    }

    public SDKSwitchCallBack getSwitchCallBack() {
        return switchCallBack;
    }

    public void setSwitchCallBack(SDKSwitchCallBack switchCallBack) {
        this.switchCallBack = switchCallBack;
    }
}
