package com.dorrivan.integrate.bean;

/**
 * What the game shares; the share plug-in reads it. No line of the SDK sets a field yet.
 */
public class ShareParams {
}
