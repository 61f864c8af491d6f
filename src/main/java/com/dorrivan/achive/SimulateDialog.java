/*
 * Builds a test dialog entirely in code: a colored title bar, a scrolling text body, a thin
 * divider and a row with one or two text buttons, sized to three quarters of the screen. Each
 * button click is routed by mType. That decides whether the positive button logs in through
 * SimulateUtils, hands a payment to SDKDYB, chains an exit confirmation, ends the process or just
 * closes. Login results arrive through callbacks that rewrite the body text and turn the dialog
 * into a hint whose button only closes it. dismiss() clears the stored activity, and the
 * UI-updating methods check it first, so callbacks arriving after closing change nothing.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.LifecycleCallbacks;

/**
 * 这是模拟对话框,不是sdk里面的
 */

public class SimulateDialog extends Dialog implements View.OnClickListener {

    private String titleStr;
    private String contentStr;
    private String positiveStr;
    private String negativeStr;
    /**
     * Selects what the buttons do; set by the constructor, setType() or showHint(), and read on
     * every click, so it can change while the dialog is showing.
     */
    private int mType;

    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView      mPositiveTv;
    private TextView      mNegativeTv;
    private View          mVLine;
    /**
     * Activity the dialog was built on; dismiss() sets it to null, after which setContent() and
     * showHint() do nothing, so any action needing a context must run before dismiss().
     */
    private Activity      mContext;
    /**
     * Dialog kinds read by positive() and negative(). All eleven values here, including TYPE_HINT
     * and the TYPE_SET_DATA_BY_* group, are distinct because they share mType, so a new kind needs
     * an unused number.
     */
    public static final int TYPE_LOGIN                  = 0;
    public static final int TYPE_PAY                    = 5;
    public static final int TYPE_CHECK                  = 7;
    public static final int TYPE_EXIT_APP               = 8;
    public static final int TYPE_SWITCH                 = 9;
    public static final int TYPE_CUSTOMER_SERVICE       = 10;

    public static final int TYPE_HINT = 6;

    /**
     * Only used for TYPE_PAY; setPayParams() must run before either button of a pay dialog is
     * clicked, since negative() calls the callback directly.
     */
    private PayParams       mPayParams;
    private GameNewPayCallBack mPayCallBack;

    public static final int TYPE_SET_DATA_BY_ENTER  = 1;
    public static final int TYPE_SET_DATA_BY_CREATE = 2;
    public static final int TYPE_SET_DATA_BY_LEVELUP = 3;
    public static final int TYPE_SET_DATA_BY_EXIT = 4;

    /**
     * Builds the whole view at once, so the dialog is ready to show() after construction; a null
     * or empty negative label gives a single-button dialog.
     */
    public SimulateDialog(Activity context, int type, String title, String content, String positiveBtnContent, String negativeBtnContent){
        super(context);
        titleStr = title;
        contentStr = content;
        positiveStr = positiveBtnContent;
        negativeStr = negativeBtnContent;
        mContext = context;
        mType = type;
        initView();
    }


    private void initView(){
        // Must run before setContentView() below, because requesting a window feature after
        // content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setOrientation(LinearLayout.VERTICAL);

        //标题
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // dip2px rounds, so at density 2.0 the 48 dp title is (int)(96 + 0.5) = 96 px tall.
        titleLayoutParams.height = (int)dip2px(48);
        mTitleTv = new TextView(mContext);
        mTitleTv.setText(titleStr);
        // The size is passed in pixels already scaled by dip2px, so it follows screen density but
        // not the user's font-scale setting, unlike an sp size.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(18));
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setBackgroundColor(Color.parseColor("#819FF7"));
        mTitleTv.setLayoutParams(titleLayoutParams);


        //显示内容最外层布局
        ScrollView contentView = new ScrollView(mContext);
        LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Zero height plus weight 1 lets the scroll view take all height left after the 48 dp
        // title, the 1 px divider and the 48 dp button row, so long text scrolls instead of
        // pushing the buttons off.
        contentViewLayoutParams.height = 0;
        contentViewLayoutParams.weight = 1;
        // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
        contentView.setPadding(20,20,20,20);
        contentView.setLayoutParams(contentViewLayoutParams);

        //显示内容
        mContentTv = new TextView(mContext);
        LinearLayout.LayoutParams contentTvLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentTvLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentTvLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mContentTv.setText(contentStr);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(14));
        mContentTv.setLineSpacing(1.2f,1.2f);
        mContentTv.setTextColor(Color.BLACK);
        mContentTv.setLayoutParams(contentTvLayoutParams);
        contentView.addView(mContentTv);

        //选项   按钮
        LinearLayout optionView = new LinearLayout(mContext);
        optionView.setOrientation(LinearLayout.HORIZONTAL);
        optionView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams optionViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        optionViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        optionViewParams.height = (int)dip2px(48);
        optionViewParams.gravity = Gravity.CENTER_VERTICAL;
        optionView.setLayoutParams(optionViewParams);

        // One params object is shared by both buttons; zero width with weight 1 splits the row
        // evenly, and any change to it affects both.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParams.width = 0;
        buttonParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        buttonParams.weight = 1f;
        //积极按钮
        mPositiveTv = new TextView(mContext);
        mPositiveTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(20));
        mPositiveTv.setClickable(true);
        mPositiveTv.setText(positiveStr);
        mPositiveTv.setGravity(Gravity.CENTER);
        mPositiveTv.setTextColor(Color.parseColor("#00CCFF"));
        mPositiveTv.setLayoutParams(buttonParams);
        mPositiveTv.setOnClickListener(this);
        optionView.addView(mPositiveTv);

        //消极按钮
        if(!TextUtils.isEmpty(negativeStr)){
            mNegativeTv = new TextView(mContext);
            mNegativeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(20));
            mNegativeTv.setText(negativeStr);
            mNegativeTv.setClickable(true);
            mNegativeTv.setGravity(Gravity.CENTER);
            mNegativeTv.setTextColor(Color.parseColor("#00CCFF"));
            mNegativeTv.setLayoutParams(buttonParams);
            mNegativeTv.setOnClickListener(this);


            //分隔线
            mVLine = new View(mContext);
            LinearLayout.LayoutParams vLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A 1 px line between the buttons; its 8 px top and bottom margins keep it shorter
            // than the row.
            vLineParams.width = 1;
            vLineParams.topMargin = 8;
            vLineParams.bottomMargin = 8;
            vLineParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVLine.setBackgroundColor(Color.parseColor("#aaaaaa"));
            mVLine.setLayoutParams(vLineParams);
            // Added between the two, so the row reads positive, divider, negative from left to
            // right.
            optionView.addView(mVLine);
            optionView.addView(mNegativeTv);
        }

        //减少分隔线长度
        View hLine = new View(mContext);
        LinearLayout.LayoutParams hLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hLineParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The 30 px side margins keep the horizontal divider short of the dialog edges.
        hLineParams.leftMargin = 30;
        hLineParams.rightMargin = 30;
        hLineParams.height = 1;
        hLine.setBackgroundColor(Color.parseColor("#aaaaaa"));
        hLine.setLayoutParams(hLineParams);

        // Vertical order is title, scrolling body, divider, buttons; the body's weight only works
        // because it sits in this vertical LinearLayout.
        rootView.addView(mTitleTv);
        rootView.addView(contentView);
        rootView.addView(hLine);
        rootView.addView(optionView);
        setContentView(rootView);


        //设置Dialog大小为屏幕的3/4
        Window window = getWindow();
        //设置对话框大小
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE) ;

        //屏幕宽
        int width ;
        //屏幕高
        int height ;

        DisplayMetrics dm = new DisplayMetrics();
        //取得屏幕尺寸
        wm.getDefaultDisplay().getMetrics(dm);

        width = dm.widthPixels;
        height = dm.heightPixels;
        WindowManager.LayoutParams lp = window.getAttributes();
        // Divides before multiplying, so the remainder is dropped first: a 1080 px wide screen
        // gives 270 * 3 = 810 px, and so does 1083.
        lp.width = width / 4 *3;
        lp.height = height / 4 *3;
        window.setAttributes(lp);
    }


    /**
     * Replaces the body text by posting the change to the activity's UI thread, so it can be
     * called from any thread.
     */
    public void setContent(final String content){
        // the dialog may have been closed while a login was pending
        Activity context = mContext;
        // The local copy keeps the null check and the post on the same reference even if dismiss()
        // clears the field in between.
        if(mContentTv != null && context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContentTv.setText(content);
                }
            });
        }
    }

    /**
     * Turns the open dialog into a notice: with mType set to TYPE_HINT the next positive click
     * only closes it, and the second button and divider are hidden.
     */
    public void showHint(){
        Activity context = mContext;
        if (context == null) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mType = TYPE_HINT;
                mPositiveTv.setText("知道了");
                mNegativeTv.setVisibility(View.GONE);
                mVLine.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Changes the action for later clicks without rebuilding the view, so the labels set in the
     * constructor stay as they were.
     */
    public void setType(int type){
        mType = type;
    }

    /**
     * Converts dp to px with the system-wide density, not the activity's, and adds 0.5 so a later
     * (int) cast rounds to nearest: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.0, cast to 23.
     */
    public static float dip2px(float dipValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity; when there is no negative button mNegativeTv is null
        // and never equals v.
        if(v == mPositiveTv){
            positive();
        }else if(v == mNegativeTv){
            negative();
        }
    }

    @Override
    public void dismiss() {
        // Nulling mContext afterwards makes late login callbacks skip their UI updates through the
        // checks in setContent() and showHint().
        super.dismiss();
        mContext = null;
    }

    public void setPayParams(PayParams payParams, GameNewPayCallBack callBack) {
        mPayParams = payParams;
        mPayCallBack = callBack;
    }

    /**
     * Runs the positive action for the current mType; a type with no case here makes the click do
     * nothing and leaves the dialog open.
     */
    private void positive(){
        switch(mType){
            case TYPE_SET_DATA_BY_ENTER:
                dismiss();
                break;
            // The dialog stays open while SimulateUtils logs in with a fixed test account; either
            // callback writes the result into the body and turns the dialog into a hint, and a
            // failure also reports loginFail to SDKHelper.
            case TYPE_LOGIN:
                SimulateUtils.getInstance().login(mContext, "test2008", new SimulateUtils.SimulateUtilsCallBack() {
                    @Override
                    public void onSuccess(final String loginJson) {
                        setContent("登录成功！以下是登录信息\n\n" + loginJson);
                        showHint();
                    }

                    @Override
                    public void onFail(String reason) {
                        setContent("登录失败！以下是失败信息\n\n" + reason);
                        SDKHelper.loginFail();
                        showHint();
                    }
                });
                break;
            case TYPE_PAY:
                //交给SDKDYB发起支付
                SDKDYB.getInstance().startPay(mContext,mPayParams,mPayCallBack);
                dismiss();
                break;
            case TYPE_HINT:
            case TYPE_CUSTOMER_SERVICE:
                dismiss();
                break;
            case TYPE_CHECK:
                //弹出退出确认对话框
                SimulateDialog simulateDialog = new SimulateDialog(mContext,TYPE_EXIT_APP,"提示","是否退出游戏？","是的","再玩玩");
                simulateDialog.show();
                dismiss();
                break;
            case TYPE_EXIT_APP:
                // Closes every activity the lifecycle tracker holds and then ends the process, so
                // nothing after this runs and the dialog is never dismissed itself.
                LifecycleCallbacks.getInstance().closeAllActivity();
                System.exit(0);
                break;
            case TYPE_SWITCH:
                // Same flow as TYPE_LOGIN but with a different fixed account string.
                SimulateUtils.getInstance().login(mContext, "test2018", new SimulateUtils.SimulateUtilsCallBack() {
                    @Override
                    public void onSuccess(final String loginJson) {
                        setContent("登录成功！以下是登录信息\n\n" + loginJson);
                        showHint();
                    }

                    @Override
                    public void onFail(String reason) {
                        setContent("登录失败！以下是失败信息\n\n" + reason);
                        SDKHelper.loginFail();
                        showHint();
                    }
                });
                break;
            // Data-report dialogs only need acknowledging, so the positive button simply closes
            // them.
            case TYPE_SET_DATA_BY_CREATE:
            case TYPE_SET_DATA_BY_LEVELUP:
            case TYPE_SET_DATA_BY_EXIT:

                dismiss();
                break;
        }
    }

    /**
     * Reports a cancellation for login or pay dialogs, then closes the dialog whatever the type.
     */
    private void negative(){
        switch(mType){
            case TYPE_LOGIN:
                SDKHelper.loginCancel();
                break;
            case TYPE_PAY:
                // Relies on setPayParams() having been called for a pay dialog.
                mPayCallBack.payCancel();
                break;
        }
        dismiss();
    }
}
