/*
 * Stand-in for YSDK's wake-up result (NOT the real YSDK): the stand-in never wakes the game from
 * another app, so it carries nothing.
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
