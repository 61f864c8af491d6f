/*
 * Immutable record of one permission result: the request code together with the permissions and
 * grant-results arrays, stored exactly as given.
 */
package com.dorrivan.integrate.bean;

/**
 * A permission answer that arrived before a plug-in was listening.
 */
public class PermissionBean {

    private final int requestCode;
    private final String[] permissions;
    private final int[] grantResults;

    public PermissionBean(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        // The arrays are stored without copying, so a caller that changes them later changes what
        // the getters return.
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        // Returns the same array that was stored, not a copy.
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
