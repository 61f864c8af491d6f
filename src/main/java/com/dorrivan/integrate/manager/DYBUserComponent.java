/*
 * Forwards login, account switch, logout, exit, role data, anti-addiction and float-window calls
 * to the user plug-in that init() gets from ComponentFactory. A null plug-in, either before init()
 * or when none is packaged, sends each call to its simulated branch. Role-data uploads to the log
 * server happen on both paths.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.widget.Toast;

import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBUserAdapter;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.util.ConstantUtil;

/**
 * Facade over the user plug-in. Without one (no channel package yet) login, switch, exit and
 * setData go through the simulation dialog.
 */
public class DYBUserComponent {

    /**
     * Null until init() finds a plug-in. Every method tests it on each call.
     */
    private DYBUserAdapter userComponent;
    private static DYBUserComponent instance;

    private DYBUserComponent() {
    }

    public static DYBUserComponent getInstance() {
        if (instance == null) {
            synchronized (DYBUserComponent.class) {
                if (instance == null) {
                    instance = new DYBUserComponent();
                }
            }
        }
        return instance;
    }

    public void init() {
        userComponent = (DYBUserAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_USER);
    }

    /**
     * Starts the user plug-in; it reports init success itself.
     */
    public void init(Activity context) {
        // With no plug-in, nothing here reports an init result.
        if (userComponent != null) {
            userComponent.init(context);
        }
    }

    public void login(Activity context, String extra) {
        if (userComponent != null) {
            userComponent.login(context, extra);
        } else {
            // The extra string is not used on the simulated branch.
            new SimulateDialog(context, SimulateDialog.TYPE_LOGIN, "调用登录接口",
                    "当前没有用户插件，将使用模拟账号登录", "登录", "取消").show();
        }
    }

    public void switchAccount(Activity context) {
        if (userComponent != null) {
            userComponent.switchAccount(context);
        } else {
            new SimulateDialog(context, SimulateDialog.TYPE_SWITCH, "调用切换账号接口",
                    "当前没有用户插件，将切换到另一个模拟账号", "切换", "取消").show();
        }
    }

    public void logout(Activity context) {
        if (userComponent != null) {
            userComponent.logout(context);
        } else {
            // Simulated logout shows no dialog. It goes straight to SDKHelper.onLogout, which
            // clears the login and tells the game.
            SDKHelper.onLogout();
        }
    }

    public void exit(Activity context) {
        if (userComponent != null) {
            userComponent.exit(context);
        } else {
            new SimulateDialog(context, SimulateDialog.TYPE_CHECK, "调用退出接口",
                    "当前没有用户插件，接下来会弹出退出确认框", "确定", "取消").show();
        }
    }

    /**
     * Hands role data to the plug-in (or shows it in the simulation dialog) and uploads it to
     * the log server: entering the game and creating a role go to enterGame, level-up and exit
     * to uploadUser.
     */
    public void setData(Activity context, SubmitExtraDataParams params) {
        if (userComponent != null) {
            userComponent.setData(context, params);
        } else {
            // The submit type is passed as the dialog type.
            new SimulateDialog(context, params.getSubmitType(), "调用角色数据接口",
                    "以下是提交的信息：\n\n" + params.toString(), "知道了", "").show();
        }
        // The upload runs after the plug-in or dialog call on both paths. For example, CREATE_ROLE
        // goes to enterGame and LEVEL_UP goes to uploadUser. Any unknown value also goes to
        // uploadUser, because default catches it.
        switch (params.getSubmitType()) {
            case ConstantUtil.ENTER_GAME:
            case ConstantUtil.CREATE_ROLE:
                UploadServer.enterGame(context, params);
                break;
            default:
                UploadServer.uploadUser(context, params);
                break;
        }
    }

    public void doAntiAddiction(Activity context) {
        if (userComponent != null) {
            userComponent.doAntiAddiction(context);
        } else {
            // This shows only a toast; no anti-addiction callback is invoked here.
            Toast.makeText(context, "防沉迷接口调用成功，待打渠道包~", Toast.LENGTH_SHORT).show();
        }
    }

    public void setFloatVisible(boolean isVisible) {
        // The call is silently ignored when there is no plug-in.
        if (userComponent != null) {
            userComponent.setFloatVisible(isVisible);
        }
    }

    public boolean isLoginByQQ() {
        // Returns false whenever no plug-in is loaded.
        return userComponent != null && userComponent.isLoginByQQ();
    }
}
