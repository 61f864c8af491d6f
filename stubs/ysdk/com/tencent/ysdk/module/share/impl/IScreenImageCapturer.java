/*
 * Stand-in for YSDK's screenshot hook (NOT the real YSDK): the game hands back a picture of its
 * screen for sharing.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
