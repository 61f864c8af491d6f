/*
 * Adapts the IChannelAPI contract onto DYBSDK and reports each result back to the game's
 * callbacks. Each lifecycle method records the Activity it receives and then forwards to DYBSDK.
 * exit, login, logout, pay and setGameData all use the last Activity recorded. Login does not
 * report DYBSDK's success directly: it first sends the token to MasterAPI.verificationLogin. Pay
 * asks MasterAPI for an order first and then starts the DYBSDK payment, filling in role data saved
 * by setGameData, so setGameData must run before pay. Status 1 means success and 404 means failure
 * or cancel.
 */
package com.evdalio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.util.ConstantUtil;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.master.IChannelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicornChannelAPI implements IChannelAPI {
    /**
     * Holds the most recent Activity passed to onCreate or to any lifecycle method. It stays null
     * until the first of those calls.
     */
    private Activity mGameActivity;

    /**
     * The callbacks below are fields because DYBSDK answers later through anonymous callbacks.
     * Calling login, pay or init again replaces the stored callback, so a result still pending is
     * sent to the newer callback.
     */
    private InitCallback mChInitCallback;
    private LoginCallback mChLoginCallback;
    private PayCallback mChPayCallback;
    private LogoutCallback mChLogoutCallback;
    /**
     * This is the last role data given to setGameData. pay reads its server and role fields
     * directly, so it must be set before any payment.
     */
    private GameData mXGameData;

    private ConfigParams mConfigParams;

    @Override
    public void exit(final ExitListener chExitListener) {
        // Cancel is reported as 404 and a confirmed exit as 1. If the listener is null, the
        // outcome is dropped.
        DYBSDK.exit(mGameActivity, new GameExitCallBack() {
            @Override
            public void cancelExit() {
                if (chExitListener != null) {
                    chExitListener.onExit(404, "取消退出");
                }
            }

            @Override
            public void didExit() {
                if (chExitListener != null) {
                    chExitListener.onExit(1, "退出游戏");
                }
            }
        });
    }

    @Override
    public void login(LoginCallback chLoginCallback) {
        this.mChLoginCallback = chLoginCallback;

        // The fields hint and failResult belong to this one callback object, so each login call
        // gets its own.
        DYBSDK.login(mGameActivity, "", new GameLoginCallBack() {
            String hint = "";
            LoginResult failResult;

            @Override
            public void loginFail() {
                // A failed login creates a new LoginResult with status 404. It never reaches
                // MasterAPI.
                hint = "登录失败";
                failResult = new LoginResult();
                failResult.setMsg(hint);
                failResult.setStatus(404);

                if (mChLoginCallback != null) {
                    mChLoginCallback.onResult(failResult);
                }
            }

            @Override
            public void loginSuccess(final com.dorrivan.integrate.bean.LoginResult result) {
                // Verification is posted to the UI thread of the recorded Activity, which must not
                // be null by then.
                mGameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The verification parameters carry the CP_NAME value from MainSDK's game
                        // config, cast to String, plus the DYB token. The response is then passed
                        // to the game unchanged, whatever its status.
                        CPParams cpParams = new CPParams((String) MainSDK.getGameConfig().get("CP_NAME"));
                        cpParams.put("token", result.getToken());
                        MasterAPI.getInstance().verificationLogin(cpParams, new LoginCallback() {
                            @Override
                            public void onResult(LoginResult response) {
                                hint = "登录成功";
                                if (mChLoginCallback != null) {
                                    mChLoginCallback.onResult(response);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void logout() {
        // The DYB logout is reported only through the listener given to setLogoutListener. Nothing
        // is reported if no listener was set.
        DYBSDK.logout(mGameActivity, new GameLogoutCallback() {
            @Override
            public void onLogout() {
                if (mChLogoutCallback != null) {
                    mChLogoutCallback.onResult();
                }
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every lifecycle method records the Activity before it forwards the call. This keeps
        // later exit, login and pay calls on the newest Activity.
        mGameActivity = activity;
        DYBSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        mGameActivity = activity;
        DYBSDK.onBackPressed();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams configParams, InitCallback chInitCallback) {
        mGameActivity = activity;
        mConfigParams = configParams;

        this.mChInitCallback = chInitCallback;

        // The saved state goes to DYBSDK before initSDK runs, in this order.
        DYBSDK.onCreate(savedInstanceState);

        // The init outcome reaches the game as 1 for success or 404 for failure.
        DYBSDK.initSDK(activity, new GameInitCallBack() {
            @Override
            public void initFail() {
                if (mChInitCallback != null) {
                    mChInitCallback.onResult(404, "初始化失败");
                }
            }

            @Override
            public void initSuccess() {
                if (mChInitCallback != null) {
                    mChInitCallback.onResult(1, "初始化成功");
                }
            }
        });

        // An account switch inside DYB is reported through the same logout callback, so the game
        // cannot tell a switch from a logout.
        DYBSDK.switchListener(activity, new SDKSwitchCallBack() {
            @Override
            public void doSwitch() {
                if (mChLogoutCallback != null) {
                    mChLogoutCallback.onResult();
                }
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        mGameActivity = activity;
        DYBSDK.onDestroy();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mGameActivity = activity;
        DYBSDK.onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        mGameActivity = activity;
        DYBSDK.onPause();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mGameActivity = activity;
        DYBSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        mGameActivity = activity;
        DYBSDK.onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        mGameActivity = activity;
        DYBSDK.onResume();
    }

    @Override
    public void onStart(Activity activity) {
        mGameActivity = activity;
        DYBSDK.onStart();
    }

    @Override
    public void onStop(Activity activity) {
        mGameActivity = activity;
        DYBSDK.onStop();
    }

    /**
     * This field is shared across pay calls and keeps the last parsed rate. optString returns an
     * empty string when the key is missing. If parsing fails, the rate from an earlier order, or
     * the initial empty string, stays in use.
     */
    private String rate = "";

    @Override
    public void pay(final String money, final String productId, final String productName, final String productDesc, PayCallback chPayCallback) {
        this.mChPayCallback = chPayCallback;
        MasterAPI.getInstance().reqPayOrder(money, productId, productName, productDesc, new PayCallback() {
            @Override
            public void onResult(PayOrder orderResult) {
                // Only status 7 from reqPayOrder continues to the DYB payment. Any other status is
                // handed to the game's pay callback as it came.
                if (orderResult.getStatus() == 7) {
                    try {
                        // For a status-7 order the result is parsed as JSON to read "rate". On a
                        // parse error the order gets status 404 and the exception text, yet the
                        // code below still starts the payment.
                        JSONObject jsonObject = new JSONObject(orderResult.getResult());
                        rate = jsonObject.optString("rate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        orderResult.setStatus(404);
                        orderResult.setMsg(e.getMessage());
                    }

                    // PayParams takes values from three places. The order supplies the id, product
                    // fields and extend info. mXGameData supplies the server and role. The pay
                    // arguments supply money. Balance, party, coin type and count are fixed
                    // values.
                    PayParams payParams = new PayParams();
                    payParams.setOrderId(orderResult.getOrderid()); // orderId，必填，订单号
                    payParams.setServerId(mXGameData.getServerid()); // serverId，必填，游戏区服Id
                    payParams.setServerName(mXGameData.getServerName()); // serverName，必填，游戏区服名称
                    payParams.setRoleId(mXGameData.getRoleId()); // roleId，必填，游戏角色Id
                    payParams.setRoleLevel(mXGameData.getLevel()); // roleLevel，必填，游戏角色等级
                    payParams.setRoleName(mXGameData.getRoleName()); // roleName，必填，游戏角色名称
                    payParams.setExchangeRate(rate); // 平台币转换比例
                    payParams.setRoleBalance("0"); // 角色现有的游戏币数量
                    payParams.setRoleVIPLevel(mXGameData.getVip()); // VIP等级
                    payParams.setRoleParty("无"); // 公会或党派（没有写无）
                    // The money is the pay argument, not a value read from the order.
                    payParams.setMoney(money); // money，必填
                    payParams.setProductId(orderResult.getProductid()); // productId，必填，商品表Id
                    payParams.setProductName(orderResult.getProductname()); // productName，必填，商品名称
                    payParams.setCoinType("RMB"); // coinType，必填，货币类别，RMB TWB
                    payParams.setProductDesc(orderResult.getProductdesc()); // productDesc，必填，商品描述
                    payParams.setCount(1); // count，必填，购买商品数量
                    payParams.setrExInfo(orderResult.getExtendInfo()); // rExInfo，选填，渠道需要透传参数
                    // Each DYB outcome is turned into MasterAPI's current order with its status
                    // overwritten before the game sees it.
                    DYBSDK.startPay(mGameActivity, payParams, new GameNewPayCallBack() {
                        @Override
                        public void payCancel() {
                            if (mChPayCallback != null) {
                                // The result reported to the game is MasterAPI's current order,
                                // with status overwritten: 404 for cancel or failure and 1 for success.
                                PayOrder payOrder = MasterAPI.getInstance().getPayOrder();
                                payOrder.setStatus(404);
                                payOrder.setMsg("支付取消");
                                mChPayCallback.onResult(payOrder);
                            }
                        }

                        @Override
                        public void payFail() {
                            if (mChPayCallback != null) {
                                PayOrder payOrder = MasterAPI.getInstance().getPayOrder();
                                payOrder.setStatus(404);
                                payOrder.setMsg("支付失败");
                                mChPayCallback.onResult(payOrder);
                            }
                        }

                        @Override
                        public void paySuccess() {
                            if (mChPayCallback != null) {
                                PayOrder payOrder = MasterAPI.getInstance().getPayOrder();
                                payOrder.setStatus(1);
                                payOrder.setMsg("支付成功");
                                mChPayCallback.onResult(payOrder);
                            }
                        }

                        @Override
                        public void payTransactionId(String transactionId) {
                        }
                    });
                } else if (mChPayCallback != null) {
                    // A non-7 order status, such as a failed order request, reaches the game
                    // directly and DYBSDK is never called.
                    mChPayCallback.onResult(orderResult);
                }
            }
        });
    }

    @Override
    public void setGameData(GameData xGameData) {
        // Storing the data here is what lets a later pay fill in server and role. The same data is
        // also reported to DYBSDK at once.
        this.mXGameData = xGameData;

        SubmitExtraDataParams submitExtraDataParams = new SubmitExtraDataParams();
        submitExtraDataParams.setRoleLevel(mXGameData.getLevel()); // roleLevel，必填，游戏角色等级
        submitExtraDataParams.setRoleId(mXGameData.getRoleId()); // roleId，必填，游戏角色Id
        submitExtraDataParams.setRoleName(mXGameData.getRoleName()); // roleName，必填，游戏角色名称
        submitExtraDataParams.setRoleVIPLevel(mXGameData.getVip()); // roleVIPLevel，选填，vip等级
        submitExtraDataParams.setRoleBalance("无"); // roleBalance，必填，用户游戏币余额
        // Data types 1 to 4 map to create role, enter game, level up and exit. Any other value
        // leaves the submit type unset, and the data is still sent.
        if (xGameData.getDataType() == 1) {
            //创建角色
            submitExtraDataParams.setSubmitType(ConstantUtil.CREATE_ROLE);
        }else if (xGameData.getDataType() == 2) {
            //进游戏
            submitExtraDataParams.setSubmitType(ConstantUtil.ENTER_GAME);
        }else if (xGameData.getDataType() == 3) {
            //升级
            submitExtraDataParams.setSubmitType(ConstantUtil.LEVEL_UP);
        }else if (xGameData.getDataType() == 4) {
            //退出
            submitExtraDataParams.setSubmitType(ConstantUtil.EXIT);
        }
        submitExtraDataParams.setServerName(mXGameData.getServerName()); // serverName，必填，游戏区服名称
        submitExtraDataParams.setServerId(mXGameData.getServerid()); // serverId，必填，游戏区服id

        submitExtraDataParams.setSociety("无"); // society，必填，工会名称。无工会的情况下传“无”
        // String concatenation turns the creation time (a long) into its decimal text.
        submitExtraDataParams.setrExInfo(""+mXGameData.getRoleCTime());   // rExInfo，选填，其他扩展参数，没有为空即可
        // Success and failure of the report are both ignored, so the game gets no result from
        // setGameData.
        DYBSDK.setData(mGameActivity, submitExtraDataParams, new GameSetDataBack() {
            @Override
            public void setDataFail() {
            }

            @Override
            public void setDataSuccess() {
            }
        });
    }

    @Override
    public void setLogoutListener(LogoutCallback chLogoutCallback) {
        // This listener receives both explicit logouts and the DYB account-switch event registered
        // in onCreate.
        this.mChLogoutCallback = chLogoutCallback;
    }


}
