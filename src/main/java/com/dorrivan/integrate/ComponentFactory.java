/*
 * A singleton that maps plugin types to class names read from plugin_config.xml in assets, then
 * builds plugins by reflection through each class's constructor that takes an Activity, passing it
 * SDKDYB's context. It also decrypts developer_config.properties line by line into an
 * SDKConfigData. loadComponentInfo (called by init) must run before initComponent, because with an
 * empty map every type counts as supported, yet no class name is found.
 */
package com.dorrivan.integrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.util.Encrypt;
import com.dorrivan.integrate.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

public class ComponentFactory {


    /**
     * Keyed by the numeric type; a repeated type keeps the last plugin tag read, and entries are
     * never removed, so reloading only adds or overwrites.
     */
    private Map<Integer, String> supportedComponents;// 通过xml文件读取出所有支持的组件
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ComponentFactory instance;// 组件加载实例
    @SuppressLint("UseSparseArrays")
    private ComponentFactory() {
        supportedComponents =  new HashMap<Integer, String>();
    }

    /**
     * 单例模式（初始化组件）
     *
     * @return ComponentFactory
     */
    public static ComponentFactory getInstance() {
        if (instance == null) {
        	synchronized (ComponentFactory.class) {
	        	if (instance == null) {
	        		instance = new ComponentFactory();
	        	}
        	}
        }
        return instance;
    }

    /**
     * 读取插件配置文件
     */
    public void init(Activity context) {
        // The Activity argument is unused; the assets come from SDKDYB's context.
        loadComponentInfo();
    }
    /**
     * 判断当前插件是否支持
     */
    private boolean isSupportComponent(int type) {
        if (supportedComponents.isEmpty()) {
            // 配置文件未加载
            return true;
        }

        return supportedComponents.containsKey(type);
    }

    /**
     * 获取对应类型组件的名字
     * @return 组件名字
     */
    private String getComponentName(int type) {
        // On an empty map the support check passes, but get returns null.
        return isSupportComponent(type) ? supportedComponents.get(type) : null;
    }



    /**
     * 获取渠道配置信息
     * @param context 获取assets配置，用于SDK初始化设置
     */
    public SDKConfigData getSDKConfigData(Context context) {
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("developer_config.properties");

            InputStreamReader isReader = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isReader);
            String decryptedText = "";
            String line = null;

            while ((line = reader.readLine()) != null) {

                // Each line is decrypted on its own and rejoined with newlines, so the file must
                // hold one encrypted line per properties line.
                String decryptedLine = Encrypt.decrypt(line);
                decryptedText += decryptedLine + "\n";
            }
            reader.close();

            InputStream stream = new ByteArrayInputStream(decryptedText.getBytes("utf-8"));
            pro.load(stream);
        } catch (Exception e) {
            LogUtil.e("渠道配置文件："+e.getMessage());
        }
        // Any failure is only logged, and the config wraps whatever was loaded, which is empty if
        // loading never reached pro.load.
        return new SDKConfigData(pro);
    }

    /****************************************** 通过反射初始化SDK***********************************************************************/
    /**
     * 初始化对应的组件
     * @param type plugin_config.xml中对应的type
     */
    public Object initComponent(int type) {
        Object obj = null;
        try {
            if (!isSupportComponent(type)) {
                LogUtil.e("The config of channel is not support plugin type:"
                        + type);
            } else {
                String name = getComponentName(type);
                LogUtil.i("chajian"+name);
                // An empty map, an unknown class, or a class without an Activity constructor all
                // land in the catch, and the method returns null.
                Class<?> componentClass = Class.forName(name);
                Constructor<?> constructor = componentClass
                        .getDeclaredConstructor(new Class[] { Activity.class });
                // The SDKDYB context must actually be an Activity, or newInstance rejects the
                // argument.
                obj = constructor.newInstance(new Object[] { SDKDYB
                        .getInstance().getContext()});
            }
        } catch (Exception e) {
            System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
            e.printStackTrace();
            System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
        }
        return obj;
    }

    public void loadComponentInfo() {
        XmlPullParser pullParser = Xml.newPullParser();
        AssetManager assets = SDKDYB.getInstance().getContext().getAssets();
        InputStream is = null;
        try {
            is = assets.open("plugin_config.xml");

            pullParser.setInput(is, "utf-8");
            int event;
            event = pullParser.getEventType();
            // Walks every parse event, acting only on start tags named plugin.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        if ("plugin".equals(tag)) {
                            // Reads attributes by position: the first must be the class name and
                            // the second the numeric type; a non-numeric type ends parsing through
                            // the catch, which logs it.
                            String name = pullParser.getAttributeValue(0);
                            int type = Integer.parseInt(pullParser
                                    .getAttributeValue(1));
                            supportedComponents.put(type, name);
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            LogUtil.e("插件配置文件：" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
