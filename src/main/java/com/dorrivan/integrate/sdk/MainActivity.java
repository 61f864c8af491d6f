/*
 * A test screen that drives the DYBSDK facade. In onCreate it forwards creation, drops the title
 * bar, goes full screen, inflates a layout looked up by name, wires the buttons and starts SDK
 * init with a version string. Each button fires one SDK call with fixed sample values: account
 * switch, login, pay, role data, like, a qzone pay call or invite. The callbacks report results
 * through toasts posted to the UI thread. Each lifecycle override calls the superclass first and
 * then the matching DYBSDK method, and Back asks the SDK to confirm exit.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;

import java.util.Random;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DYBSDK gets the saved state straight after the superclass call, before the window is
        // altered or the layout is set.
        DYBSDK.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout is resolved by name at runtime instead of through R; getIdentifier returns 0
        // when no layout of that name exists, and setContentView then throws
        // Resources.NotFoundException.
        int id = this.getResources().getIdentifier("cg_test_activity",
                "layout", this.getPackageName());
        setContentView(id);
        initView();
        String version = "0.1.0";
        // Each init callback posts its toast through runOnUiThread, so the toast shows whatever
        // thread the SDK calls back on.
        DYBSDK.initSDK(MainActivity.this, version, new GameInitCallBack() {
            @Override
            public void initFail() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MainActivity.this, "初始化失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void initSuccess() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MainActivity.this, "初始化成功！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Looks up seven buttons by id name in the app package; a name missing from the layout leaves
     * its button null, and the matching setOnClickListener call below then throws
     * NullPointerException.
     */
    public void initView()
    {
        int loginViewBtnId = this.getResources().getIdentifier("login_view_btn",
                "id", this.getPackageName());
        // The button found through login_view_btn triggers an account switch, not a plain login.
        Button switchAccountBtn = (Button) findViewById(loginViewBtnId);

        int loginBtnId = this.getResources().getIdentifier("login_btn",
                "id", this.getPackageName());
        Button autoLoginBtn = (Button) findViewById(loginBtnId);
        int payId = this.getResources().getIdentifier("pay_btn",
                "id", this.getPackageName());
        Button payBtn = (Button) findViewById(payId);
        int bindZoneId = this.getResources().getIdentifier("bind_zone",
                "id", this.getPackageName());
        Button bindBtn = (Button) findViewById(bindZoneId);

        int pariseId = this.getResources().getIdentifier("parise",
                "id", this.getPackageName());
        Button pariseBtn = (Button) findViewById(pariseId);

        int shareId = this.getResources().getIdentifier("share",
                "id", this.getPackageName());
        Button shareBtn = (Button) findViewById(shareId);

        int inviteId = this.getResources().getIdentifier("invite",
                "id", this.getPackageName());
        Button inviteBtn = (Button) findViewById(inviteId);


        switchAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DYBSDK.switchAccount(MainActivity.this, new GameLoginCallBack() {

                    @Override
                    public void loginSuccess(LoginResult loginResult) {
                        MainActivity.this.showToast("切换账号成功！");
                        // Prints the token and sub-channel to standard output for inspection.
                        System.out.println("token  ::::::: "+loginResult.getToken() +"subChannel :::::"+loginResult.getSubChannel());
                    }

                    @Override
                    public void loginFail() {
                        MainActivity.this.showToast("切换账号失败！");
                    }
                });
            }
        });

        autoLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an empty string as the second argument.
                DYBSDK.login(MainActivity.this, "", new GameLoginCallBack() {

                    @Override
                    public void loginSuccess(LoginResult loginResult) {

                        MainActivity.this.showToast("账号登录成功！");

                    }

                    @Override
                    public void loginFail() {
                        MainActivity.this.showToast("账号登录失败！");
                    }
                });
            }
        });

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is a random int turned into text, for example "-1523" or "884213",
                // so it can be negative.
                Random random = new Random();
                PayParams param = new PayParams();
                param.setOrderId(String.valueOf(random.nextInt()));//订单编号，商家应该是自己的订单编号
                param.setServerId("1001");
                param.setRoleId("3234");
                param.setRoleLevel("99");
                param.setRoleName("oppoRoleName");
                param.setMoney("1");
                param.setCoinType("人民币");//货币类型
                param.setProductId("1049");
                param.setProductName("大礼包");
                param.setProductDesc("商品大礼包");
                param.setoExInfo("");//游戏透传参数
                param.setCount(1);
                DYBSDK.startPay(MainActivity.this,param, new GameNewPayCallBack() {

                    @Override
                    public void paySuccess() {
                        MainActivity.this.showToast("支付成功！");
                    }

                    @Override
                    public void payFail() {
                        MainActivity.this.showToast("支付失败！");
                    }

                    @Override
                    public void payCancel() {
                        MainActivity.this.showToast("取消支付！");
                    }

                    // Left empty, so any transaction id the SDK reports is discarded.
                    @Override
                    public void payTransactionId(String transaction) {

                    }
                });
            }
        });

        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitExtraDataParams params = new SubmitExtraDataParams();
                params.setRoleLevel("99");
                params.setRoleId("lyss");
                params.setServerName("天涯过客");
                params.setRoleName("ss");
                // Submit type 1 is sent with fixed sample role data; both result callbacks are
                // empty, so this button shows nothing either way.
                params.setSubmitType(1);
                params.setRoleVIPLevel("34");
                params.setrExInfo("");
                DYBSDK.setData(MainActivity.this, params, new GameSetDataBack(){

                    @Override
                    public void setDataSuccess() {

                    }

                    @Override
                    public void setDataFail() {

                    }

                });
            }
        });

        pariseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PariseParams param = new PariseParams();
                // The like request carries only the main page URL.
                param.setMainFaceUrl("https://www.facebook.com/examplegamepage");
                DYBSDK.parise(MainActivity.this, param, new GamePariseCallBack() {
                    @Override
                    public void pariseSuccess() {
                        MainActivity.this.showToast("点赞成功！");
                    }

                    @Override
                    public void pariseFail() {
                        MainActivity.this.showToast("点赞失败！");
                    }

                    @Override
                    public void pariseCancel() {
                        MainActivity.this.showToast("取消点赞！");
                    }
                });
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Although it is wired to the share button, this calls DYBSDK.qzonePay with two
                // fixed string arguments and no callback.
                DYBSDK.qzonePay(MainActivity.this,"2018","2019");

            }
        });

        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteParams param =new InviteParams();
                // Channel 1 is sent with an image URL and an invite URL; each of the three
                // outcomes shows its own toast.
                param.setInviteChannel(1);
                param.setInviteImageUrl("http://i2.tietuku.com/7f22c5643f755944.png");
                param.setInviteUrl("https://fb.me/APP_LINK_ID");
                DYBSDK.invite(MainActivity.this, param, new GameInviteCallBack() {
                    @Override
                    public void inviteSuccess() {
                        MainActivity.this.showToast("邀请好友成功！");
                    }

                    @Override
                    public void inviteCancel() {
                        MainActivity.this.showToast("取消邀请好友！");
                    }

                    @Override
                    public void inviteFail() {
                        MainActivity.this.showToast("邀请好友失败");
                    }
                });

            }
        });



    }

    /**
     * 退出接口
     */
    private void exit() {
        // Only didExit finishes the activity; on cancelExit nothing happens and the screen stays
        // open.
        DYBSDK.exit(MainActivity.this, new GameExitCallBack() {
            @Override
            public void didExit() {
                finish();
            }

            @Override
            public void cancelExit() {
            }
        });
    }

    /**
     * Toast 显示
     */
    public void showToast(final String msg) {
        // Posts to the UI thread so SDK callbacks on any thread can call this.
        this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DYBSDK.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DYBSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DYBSDK.onPause();
    }

    @Override
    protected void onDestroy() {
        // DYBSDK.onDestroy runs after the superclass call, in the same order as the other
        // lifecycle forwards here.
        super.onDestroy();
        DYBSDK.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default Back behavior, so the activity finishes only if the SDK reports
        // didExit.
        exit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DYBSDK.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DYBSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DYBSDK.onRestart();
    }
}
