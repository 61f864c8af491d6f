/*
 * Routes pay, QQ-zone pay and extended pay to the pay plug-in that init() gets from
 * ComponentFactory. Until init() has run, or when the factory returns null, every call takes the
 * simulated branch.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.widget.Toast;

import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBPayAdapter;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.ConstantUtil;

import java.util.HashMap;

/**
 * Facade over the pay plug-in. Without one the SDK runs in simulation: the order placed with the
 * log server counts as paid.
 */
public class DYBPyComponent {

    /**
     * Null means simulation. It is set only by init().
     */
    private DYBPayAdapter payComponent;
    private static DYBPyComponent instance;

    private DYBPyComponent() {
    }

    public static DYBPyComponent getInstance() {
        if (instance == null) {
            synchronized (DYBPyComponent.class) {
                if (instance == null) {
                    instance = new DYBPyComponent();
                }
            }
        }
        return instance;
    }

    public void init() {
        payComponent = (DYBPayAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_PY);
    }

    /**
     * True when no pay plug-in was loaded.
     */
    public boolean isSimulate() {
        return payComponent == null;
    }

    public void py(final Activity context, final PayParams params) {
        if (payComponent != null) {
            // No result is reported from this class on this branch.
            payComponent.pay(context, params);
        } else {
            // The dialog is built on the UI thread. paySuccess then runs there too, after the
            // dialog is shown, uploading the order and calling the game's pay callback.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimulateDialog dialog = new SimulateDialog(context, SimulateDialog.TYPE_HINT, "模拟支付",
                            "模拟支付成功！以下是订单信息\n\n" + params.toString(), "知道了", "");
                    dialog.show();
                    SDKHelper.paySuccess(params);
                }
            });
        }
    }

    public void qzonePay(Activity context, String serviceId, String roleId) {
        if (payComponent != null) {
            payComponent.qzonePay(context, serviceId, roleId);
        } else {
            // Simulated QQ-zone pay and extended pay only show a toast, and no pay callback fires.
            Toast.makeText(context, "QQ空间充值调用成功，待打渠道包~", Toast.LENGTH_SHORT).show();
        }
    }

    public void expandablePay(Activity context, HashMap<String, String> params) {
        if (payComponent != null) {
            payComponent.expandablePay(context, params);
        } else {
            Toast.makeText(context, "扩展支付调用成功，待打渠道包~", Toast.LENGTH_SHORT).show();
        }
    }
}
