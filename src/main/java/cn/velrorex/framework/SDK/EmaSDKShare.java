package cn.velrorex.framework.SDK;

import android.app.Activity;

import cn.velrorex.framework.activate.ResourceManager;
import cn.velrorex.framework.utils.UCommUtil;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 分享相关
 */
public class EmaSDKShare {


	/**
	 * 包含分享图片和文字
	 * 
	 * @param imagePath
	 * @param text
	 * @param title
	 */
	private static void share(String imagePath, String text, String title) {
		Activity activity = EmaSDK.getInstance().mActivity;
		ShareSDK.initSDK(activity);
		
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.sharegame.example/");
		// text是分享文本
		if (!UCommUtil.isStrEmpty(text)) {
			oks.setText(text);
		}
		// imagePath是图片的本地路径
		if (!UCommUtil.isStrEmpty(imagePath)) {
			oks.setImagePath(imagePath);
		}

		// url
		oks.setUrl("http://www.sharegame.example/");
		// comment是对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(ResourceManager.getInstance(activity).getString("app_name"));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.sharegame.example/");

		// 启动分享GUI
		oks.show(activity);
	}

	/**
	 * 分享图片
	 * 
	 * @param imagePath
	 * @param title
	 */
	public static void shareImg(String imagePath, String title) {
		share(imagePath, null, title);
	}

	/**
	 * 分享图片和文字
	 * 
	 * @param imagePath
	 * @param text
	 * @param title
	 */
	public static void shareImgWithText(String imagePath, String text,
			String title) {
		share(imagePath, text, title);
	}

	/**
	 * 分享文字
	 * 
	 * @param text
	 * @param title
	 */
	public static void shareTxt(String text, String title) {
		share(null, text, title);
	}

}
