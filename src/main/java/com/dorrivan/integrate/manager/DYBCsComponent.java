/*
 * Gives one process-wide entry point for customer-service features and forwards them to the
 * adapter that init() fetches from ComponentFactory. Before init(), or when the factory gives no
 * adapter, opening the service page shows a SimulateDialog listing the submitted parameters. In
 * that case both queries return false and the recharge setter does nothing.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;

import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBCsAdapter;
import com.dorrivan.integrate.bean.CustomerServiceParams;
import com.dorrivan.integrate.util.ConstantUtil;

public class DYBCsComponent {
    private DYBCsAdapter csComponent;
    private static DYBCsComponent instance;
    private DYBCsComponent() {

    }


    public static DYBCsComponent getInstance() {
        if (instance == null) {
            synchronized (DYBCsComponent.class) {
                if (instance == null) {
                    instance = new DYBCsComponent();
                }
            }
        }
        return instance;
    }

    /**
     * 打开客服界面
     */
    public void openServicePage(Activity context, CustomerServiceParams customerServiceParams) {
        if (csComponent == null) {
            // customerServiceParams must be non-null here, because its toString() text fills the
            // dialog body.
            SimulateDialog simulateDialog =new SimulateDialog(context, SimulateDialog.TYPE_CUSTOMER_SERVICE, "调用客服接口","以下是提交的信息：\n\n" +customerServiceParams.toString(), "知道了", "");
            simulateDialog.show();
        } else {
            csComponent.openServicePage(context, customerServiceParams);
        }
    }

    /**
     * The && short-circuits to false when no adapter is set, so the adapter is never called
     * through a null reference.
     */
    public boolean isSupport() {
        return csComponent != null && csComponent.isSupport();
    }

    public boolean isSvip() {
        return csComponent != null && csComponent.isSvip();
    }

    public void setHistoricalTotalRecharg(String historicalTotalRecharg) {
        if (csComponent != null) {
            csComponent.setHistoricalTotalRecharg(historicalTotalRecharg);
        }
    }

    public void init() {
        // A wrong type makes the cast throw.
        csComponent = (DYBCsAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_CS);
    }
}
