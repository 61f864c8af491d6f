package com.dorrivan.integrate.bean;

/**
 * What a like (parise) points at: the game's main page.
 */
public class PariseParams {

    private String mainFaceUrl;

    public void setMainFaceUrl(String mainFaceUrl) {
        this.mainFaceUrl = mainFaceUrl;
    }

    @Override
    public String toString() {
        // An unset URL prints as "mainFaceUrl=null".
        return "mainFaceUrl=" + mainFaceUrl;
    }
}
