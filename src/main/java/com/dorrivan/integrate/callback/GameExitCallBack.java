package com.dorrivan.integrate.callback;

/**
 * Answer of the exit dialog.
 */
public interface GameExitCallBack {
    /**
     * didExit: the player confirmed leaving. cancelExit: the player stays in the game.
     */
    void didExit();

    void cancelExit();
}
