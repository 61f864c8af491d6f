/*
 * Stand-in for YSDK's friend-relation result (NOT the real YSDK): the stand-in has no friend
 * lists, so it carries nothing.
 */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
