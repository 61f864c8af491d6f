package com.dorrivan.integrate.callback;

/**
 * Result of inviting friends.
 */
public interface GameInviteCallBack {
    /**
     * Three outcomes: invited, cancelled by the player, or failed.
     */
    void inviteSuccess();

    void inviteCancel();

    void inviteFail();
}
