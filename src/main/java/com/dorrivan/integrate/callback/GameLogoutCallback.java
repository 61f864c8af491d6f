package com.dorrivan.integrate.callback;

/**
 * Told when the player has logged out.
 */
public interface GameLogoutCallback {
    /**
     * By the time this runs, SDKDYB's login result is already null.
     */
    void onLogout();
}
