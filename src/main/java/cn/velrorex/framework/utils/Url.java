package cn.velrorex.framework.utils;

//平台的服务器接口地址
public class Url {
	
	//获取游戏版本信息url
	public static final String EMA_GET_GAME_VERSION_INFO = "http://sdk.vendor.example/sys/version";
	
	//游戏初始化信息收集接口   
	public static final String EMA_GATHER_INFO_INIT = "http://sdk.vendor.example/gather/info/jh_init";
	
	//登录信息收集接口 
	public static final String EMA_GATHER_INFO_LOGIN = "http://sdk.vendor.example/gather/info/jh_login";
	
	//购买游戏内容信息收集接口   EMA_GATHER_INFO_PAY
	public static final String EMA_GATHER_INFO_PAY = "http://sdk.vendor.example/gather/info/jh_pay";
	
	//在线时长信息收集接口     EMA_GATHER_ONLINE_TIME
	public static final String EMA_GATHER_ONLINE_TIME = "http://sdk.vendor.example/gather/info/jh_online";
	
	/**
	 * Get UserInfo
	 */
	public static final String SERVER_API_GET_USERINFO = "";
	
}
