package com.dorrivan.integrate.callback;

/**
 * Result of uploading role data to the log server.
 */
public interface GameSetDataBack {
    /**
     * Outcome of the role-data upload to the log server.
     */
    void setDataSuccess();

    void setDataFail();
}
