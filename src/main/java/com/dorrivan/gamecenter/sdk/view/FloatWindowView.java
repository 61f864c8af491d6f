/*
 * Draggable floating button: the user moves it by finger, it snaps to the nearest screen edge on
 * release, and after two idle seconds it dims and slides partly off that edge. Its position lives
 * only in the leftMargin and topMargin of its MarginLayoutParams, which the touch listener and the
 * idle timer both rewrite through animateToEdge. touchX/touchY carry the last finger position from
 * the touch listener into snapToEdge, and side carries the last chosen edge into the idle timer. A
 * tap opens a WebDialog once external-storage write permission is granted.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorrivan.gamecenter.sdk.dialog.WebDialog;
import com.dorrivan.gamecenter.sdk.permission.PermissionCallback;
import com.dorrivan.gamecenter.sdk.permission.PermissionHelper;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.LogUtil;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;

import java.util.List;

public class FloatWindowView extends LinearLayout {
    private float touchX;
    private float touchY;
    /**
     * These are compile-time constants, which is what lets them serve as case labels in the
     * switches below.
     */
    private final int edgeLeft = 0;//view吸附左侧
    private final int edgeRight = 1;//view吸附右侧
    private final int edgeTop = 2;//view吸附顶部
    private final int edgeBottom = 3;//view吸附底部
    private final int buttonSizeDp = 45;//按钮边长（dp）

    private int screenWidth;
    private int screenHeight;
    private int viewSize;// View边长
    /**
     * Written only by animateToEdge and read by the idle timer to decide which edge the button
     * tucks into.
     */
    private int side = edgeLeft; // view吸附到屏幕哪一边 0 LEFT,1 RIGHT,2 TOP,3 BOTTOM
    private ImageButton floatButton;

    private boolean dragged;
    private long touchDownTime = 0;
    private long touchUpTime = 0;

    /**
     * The tick interval equals the total, so the timer does no useful ticking and acts as a single
     * 2 s delay ending in onFinish.
     */
    private final long idleTimeoutMillis = 2000;// ms
    private final long timerTickMillis = 2000;
    private final long animDuration = 1000;//动画时长

    private final float idleAlpha = 0.6f;

    public FloatWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResUtil.getLayoutId("dyb_float_window"), this);

        floatButton = findViewById(ResUtil.getViewId("img_float_window"));
        // The listener fields are declared further down, but their initializers run before this
        // constructor body, so they are already non-null here; the same holds for idleTimer.
        floatButton.setOnTouchListener(touchListener);
        floatButton.setOnClickListener(clickListener);

        DisplayMetrics dm = new DisplayMetrics();
        Activity act = DybSdkMatrix.getActivty();
        // Screen size is read only here, from the SDK's activity, so snapping and docking keep
        // using these values after a rotation.
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Starting right away makes the button dock at the default left edge 2 s after creation,
        // even if it is never touched.
        idleTimer.start();

        LogUtil.log("screenWidth="+screenWidth+",screenHeight="+screenHeight);

        viewSize = CommonUtils.dp2px(context, buttonSizeDp);
        LogUtil.log("viewWidth=" + viewSize);

    }


    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // If permission is already granted, the dialog opens directly; otherwise the
            // permission is requested and the same dialog opens from the grant callback.
            if(PermissionHelper.isGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                DialogUtils.showDialog(DybSdkMatrix.getActivty().getFragmentManager(), new WebDialog(), "floatWindowDlg");
            }else {
                PermissionHelper.with(DybSdkMatrix.getActivty())
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new PermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                DialogUtils.showDialog(DybSdkMatrix.getActivty().getFragmentManager(), new WebDialog(), "floatWindowDlg");
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showPermissionTip("存储内容");
                            }
                        });
            }
        }
    };

    /**
     * The negative button has no listener and only dismisses the prompt; the positive one calls
     * PermissionHelper.gotoSettings.
     */
    private void showPermissionTip(String permissionName) {
        new AlertDialog.Builder(getContext())
                .setTitle("您还未获得" + permissionName + "权限")
                .setMessage("为了能更好体验游戏，建议开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.gotoSettings(getContext());
                    }
                }).show();
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Requires the parent to supply MarginLayoutParams; any other type makes this cast
            // throw on the first touch.
            final MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    dragged = false;
                    // 重置空闲停靠
                    touchDownTime = System.currentTimeMillis();
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    // Restores full opacity and stops the pending dock so the button does not
                    // slide away under the finger.
                    floatButton.setAlpha(1.0f);
                    idleTimer.cancel();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 拖动view
                    dragged = true;

                    // Deltas are taken from the previous event, not from the down point, and added
                    // to the current position; e.g. getLeft() 100 and a finger moving from 300 to
                    // 320 give leftMargin 120.
                    float dx = event.getRawX() - touchX;
                    float dy = event.getRawY() - touchY;
                    layoutParams.leftMargin = (int) dx + getLeft();
                    layoutParams.topMargin = getTop() + (int)dy;
                    setLayoutParams(layoutParams);
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:// 拖动结束，view四边吸附
                    touchUpTime = System.currentTimeMillis();
                    // A move, or a press longer than 100 ms even without movement, counts as a drag; returning
                    // true then consumes the event so the click listener does not open the dialog.
                    dragged = dragged || touchUpTime - touchDownTime > 100;
                    // Restarting the countdown means docking happens 2 s after the last release.
                    idleTimer.start();
                    // snapToEdge reads touchX/touchY, which still hold the last down or move
                    // position rather than this up event's position.
                    snapToEdge();
                    break;
            }
            // Down returns false, so the button still gets the press and can fire a click; once a
            // drag is detected, true is returned and the click is swallowed.
            return dragged;
        }
    };

    private CountDownTimer idleTimer = new CountDownTimer(idleTimeoutMillis, timerTickMillis) {
        @Override
        public void onTick(long millis) {
        }

        @Override
        public void onFinish() {
            floatButton.setAlpha(idleAlpha);

            // With the 45 dp button, a 22 dp margin leaves roughly half of it visible past the
            // edge.
            int margin = CommonUtils.dp2px(getContext(), 22);

            switch (side) {
                case edgeLeft:
                case edgeTop:
                    animateToEdge(side, 0, -margin);
                    break;
                case edgeRight:
                    animateToEdge(side, screenWidth - viewSize, screenWidth - margin);
                    break;
                case edgeBottom:
                    animateToEdge(side, screenHeight - viewSize, screenHeight - margin);
                    break;
            }
        }
    };

    /**
     * view根据位置四边吸附
     */
    private void snapToEdge() {
        float x = touchX;
        float y = touchY;
        LogUtil.log("x=" + x+",y="+y);

        /**
         * 分别连接对角线，并延长对角线，以四条边为边界，平分手机屏幕为四个三角形。
         * 判断触摸点（x，y）在哪个三角形中，然后view向和三角形紧邻的边移动。
         */
        if (CommonUtils.isLandscape(getContext())) {// 横屏
            // Landscape adds y < screenHeight / 2 to the top and bottom tests, while the portrait
            // branch instead splits left from right at x = screenWidth / 2.
            if (y < x && y < screenWidth - x && y < screenHeight / 2) {//向上吸附
                animateToEdge(edgeTop, getTop(), 0);
            } else if (y >= x && y <= screenHeight - x) {// 向左吸附
                animateToEdge(edgeLeft, getLeft(), 0);
            } else if (y >= screenWidth - x && y <= x - screenWidth + screenHeight) {//向右吸附
                animateToEdge(edgeRight, getLeft(), screenWidth - viewSize);
            } else if (y > screenHeight - x && y > x - screenWidth + screenHeight && y > screenHeight / 2) {//向下吸附
                animateToEdge(edgeBottom, getTop(), screenHeight - viewSize);
            }
        }else {//竖屏
            // Portrait example with screenWidth 1080 and screenHeight 1920: a finger at (100, 900)
            // fails the top test because 900 is not below 100, then passes the left test since 900
            // >= 100, 100 <= 540 and 900 <= 1820.
            if (y < x && y < screenWidth - x) {//向上吸附
                animateToEdge(edgeTop, getTop(), 0);
            } else if (y >= x && x <= screenWidth/2 && y <= screenHeight - x) {// 向左吸附
                animateToEdge(edgeLeft, getLeft(), 0);
            } else if (y >= screenWidth - x && x >= screenWidth/2  && y <= x - screenWidth + screenHeight) {//向右吸附
                animateToEdge(edgeRight, getLeft(), screenWidth - viewSize);
            } else if (y > screenHeight - x && y > x - screenWidth + screenHeight) {//向下吸附
                animateToEdge(edgeBottom, getTop(), screenHeight - viewSize);
            }
        }
    }

    /**
     * 移动view到指定边的动画
     */
    private void animateToEdge(final int edge, int... values) {
        // Recorded first so the next idle dock tucks into this edge.
        side = edge;
        final MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        // Animates through the given int values in order, each one a margin in pixels.
        ValueAnimator animator = ObjectAnimator.ofInt(values);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (Integer) animation.getAnimatedValue();
                switch (edge) {
                    case edgeLeft:
                    case edgeRight:
                        layoutParams.leftMargin = margin;
                        break;
                    case edgeTop:
                    case edgeBottom:
                        layoutParams.topMargin = margin;
                        break;
                }
                // Reassigning the params on every frame makes the parent lay out the view again at
                // the new margin.
                setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(animDuration);
        animator.start();
    }
}
