package com.dorrivan.integrate.bean;

/**
 * What the game shares; the share plug-in gets it.
 */
public class ShareParams {
}
