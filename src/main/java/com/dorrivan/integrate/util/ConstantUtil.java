package com.dorrivan.integrate.util;

public class ConstantUtil {
	
	public static final String DBY_SDK_VERSION = "V1.0.6";
	
	public static final String TAG = "DYB_SDK";
	
	/**
	 * HANDLE_SUCCESS, HANDLE_FAIL and HANDLER_NETWORK_ERROR are separate result codes, so each
	 * must keep a distinct value.
	 */
	public static final int HANDLE_SUCCESS = 0;	// 请求成功
	
	public static final int HANDLE_FAIL = 1;	// 请求失败
	
	public static final int HANDLER_NETWORK_ERROR = 2;	// 网络异常
	
	
	// 委派活动渠道值定义
	public static final int APP_BAIDU = 1001;	// 百度
	public static final int APP_UC = 1002;		// UC  
	
	
	//支付模式-WAP-h5
	public static final int PY_BY_WAP_MODE = 1;
	
	//支付结果-success
	public static final int PY_RESULT_OK = 1000;
	
	//支付结果-cancel
	public static final int PY_RESULT_CANCEL = 1001;
	
	public static final int AD_COLSE_TYPE_AUTO = 0;//广告关闭类型-自动关闭
	
	public static final int AD_COLSE_TYPE_MANUAL = 1;//广告关闭类型手动关闭
	
	// 请求类型定义
	public static final int TYPE_USER = 0;	// user 用户模块
	
	public static final int TYPE_PY = 1;	// py 支付模块
	
	public static final int TYPE_AD = 2;	// ad 广告模块
	
	public static final int TYPE_CS = 3;	// cs 客服
	
	public static final int TYPE_SHARE = 4;	// share 分享模块
	

	// 角色统计接口数据type
	public static final int ENTER_GAME = 1;

	public static final int CREATE_ROLE = 2;

	public static final int LEVEL_UP = 3;

	public static final int EXIT = 4;
	
	// 登录接口配置管理
	public static final int ACCESS_CONFINE_DEVICE_NO = 1030;	// 根据“deviceNo”进行限制

	public static final int ACCESS_CONFINE_IP_ADDRESS = 1031;	// 根据ip进行限制

	public static final int ACCESS_CONFINE_USER_ACCOUNT = 1032;	// 根据账号进行限制
	
}
