/*
 * Process-wide SDK core that the game and the other SDK classes share through getInstance.
 * initPluginSystem must run first: it stores the activity and listener, reads the config XML
 * attributes into mNodeMap, and builds mSbFunc, the #-delimited list that isFunctionSupported
 * searches. The config getters each read one attribute from mNodeMap. loginVerify sends the
 * session to the OAuth server and ends in either makeLoginSuccCallBack or code 201. A login
 * success binds EmaOnLineService, which onDestory unbinds. Results reach the game only through
 * makeCallBack.
 */
package cn.velrorex.framework.SDK;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Message;

import cn.velrorex.framework.gather.EmaOnLineService;
import cn.velrorex.framework.gather.EmaSDKSendInfo;
import cn.velrorex.framework.http.HttpInvoker;
import cn.velrorex.framework.utils.LOG;
import cn.velrorex.framework.utils.UCommUtil;
import cn.velrorex.framework.utils.UEmaUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class EmaSDK
{
    /**
     * Package-visible so ActivationCheckListener logs under the same tag; it reads "class
     * cn.velrorex.framework.SDK.EmaSDK".
     */
    static final String TAG = EmaSDK.class.toString();

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private.
     */
    private static EmaSDK mInstance = null;

    /**
     * Null until initPluginSystem runs; isFunctionSupported dereferences it, so a check made
     * earlier throws NullPointerException.
     */
    public StringBuffer mSbFunc = null;

    /**
     * Null until initPluginSystem runs, and getValueByKey returns null for every key while it is
     * null.
     */
    private NamedNodeMap mNodeMap; // 实例化一个Map是用来存节点名字和它的属性值

    public Activity mActivity = null;
    // 回调
    private EmaSDKListener mEmaCallBack = null;
    // 登录验证返回信息
    private String mVerifyString = null;
    // 绑定了计时服务的界面，未绑定时为空
    private Activity mServiceOwner = null;

    /**
     * Both callbacks are empty because the binder is never used. The connection only keeps
     * EmaOnLineService bound from a login success until onDestory, and the same object must be
     * passed to unbindService.
     */
    private ServiceConnection mServiceCon = new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName name)
        {

        }

        public void onServiceConnected(ComponentName name, IBinder service)
        {

        }
    };

    private EmaSDK()
    {
    }

    public static EmaSDK getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new EmaSDK();
        }
        return mInstance;
    }

    // initPluginSystem 所有的初始化操作都在这里
    public void initPluginSystem(final Activity context,
            EmaSDKListener emaCallBack)
    {
        // Stored first. Until the listener below is set, makeCallBack drops each code with only a
        // warning.
        mActivity = context;
        // 设置回调
        this.mEmaCallBack = emaCallBack;

        LOG.d(TAG, "初始化中...");
        // 读取xml所有节点
        mNodeMap = UEmaUtil.readConfigXml(mActivity);
        // init user
        EmaSDKUser.getInstance().init();
        doSplash();
        // init push
        EmaSDKGeTui.getInstance().init();
        // init reporter
        EmaSDKSendInfo.sendInitDeviceInfo();
        // A new buffer is created on each call, so a repeated init does not add the names twice.
        // The SDK, user and IAP lists are joined in that order, with "#doQuitSdk#" followed
        // directly by the first user entry.
        mSbFunc = new StringBuffer();
        mSbFunc.append(getSupportFunction());
        mSbFunc.append(EmaSDKUser.getSupportFunction());
        mSbFunc.append(EmaSDKIAP.getSupportFunction());
        // 检测游戏更新
        UEmaUtil.checkGameUpdate(mActivity);
    }

    protected static String getSupportFunction()
    {
        StringBuffer sb = new StringBuffer();
        // Each name is wrapped as #name#, so neighbours join as "#initPluginSystem##getEmaAppId#",
        // and a lookup for "#getEmaAppId#" cannot match part of a longer name.
        sb.append("#").append("initPluginSystem").append("#");
        sb.append("#").append("getEmaAppId").append("#");
        sb.append("#").append("getChannelId").append("#");
        sb.append("#").append("getEmaAppKey").append("#");
        sb.append("#").append("getOrderURL").append("#");
        sb.append("#").append("getChannelAppID").append("#");
        sb.append("#").append("getChannelAppKey").append("#");
        sb.append("#").append("getChannelAppSecret").append("#");
        sb.append("#").append("getOauthLoginServer").append("#");
        sb.append("#").append("getPayOrderUrl").append("#");
        sb.append("#").append("doQuitSdk").append("#");
        return sb.toString();
    }

    private static void doSplash()
    {
    }

    public boolean isFunctionSupported(String str)
    {
        boolean result = true;

        // This is a case-sensitive substring search: "login" is supported only if "#login#"
        // occurs, so "Login" or "log" returns false.
        if (mSbFunc.indexOf("#" + str + "#") != -1)
        {
            LOG.d(TAG, "支持：" + str);
        }
        else
        {
            LOG.d(TAG, "不支持：" + str);
            result = false;
        }
        return result;
    }

    public void makeCallBack(int code)
    {
        if (mEmaCallBack == null)
        {
            LOG.w(TAG, "回调是空，请确认是否进行了初始化操作");
        }
        else
        {
            // Only what is set, so the message carries no payload beyond the code.
            Message msg = new Message();
            msg.what = code;
            mEmaCallBack.onCallBack(msg);
        }
    }

    /**
     * The login flag is set before code 200, so the listener already sees the logged-in state.
     * Every success binds EmaOnLineService again, using the same connection object;
     * BIND_AUTO_CREATE starts the service if it is not running. onDestory unbinds it.
     */
    public void makeLoginSuccCallBack()
    {
        // 登录成功回调
        EmaSDKUser.getInstance().setLogin(true);
        makeCallBack(200);
        // 显示悬浮窗
        EmaSDKUser.getInstance().showToolBar();
        // 启动计时服务
        LOG.d(TAG, "login succ start to count login time.....");
        Intent intent = new Intent(mActivity, EmaOnLineService.class);
        // bindService returns false when binding fails, and the owner is then left unchanged.
        // onDestory unbinds through the stored owner, so the unbind goes to the activity that
        // bound even if a later initPluginSystem changed mActivity.
        if (mActivity.bindService(intent, mServiceCon, Context.BIND_AUTO_CREATE))
        {
            mServiceOwner = mActivity;
        }

    }

    // 获取EmaAppId
    public String getEmaAppId()
    {
        return getValueByKey(mNodeMap, "ema_app_id");
    }

    // 获取EmaAppKey
    public String getEmaAppKey()
    {
        return getValueByKey(mNodeMap, "ema_app_key");
    }

    // 获取ChannelID
    public String getChannelId()
    {
        return getValueByKey(mNodeMap, "ema_channel_id");
    }

    public String getOrderURL()
    {
        return getValueByKey(mNodeMap, "OrderURL");
    }

    public String getOauthLoginServer()
    {
        return getValueByKey(mNodeMap, "oauthLoginServer");
    }

    public String getPayOrderUrl()
    {

        // The pay callback URL comes from the attribute named callback, not from OrderURL.
        return getValueByKey(mNodeMap, "callback");
    }

    public String getRate()
    {
        return getValueByKey(mNodeMap, "QHExchangeRate");
    }

    public String getChannelAppID()
    {
        // Returns null and logs a hint when UCommUtil.isStrEmpty flags the XiaoMiAppId attribute;
        // otherwise the attribute is read a second time and returned.
        if (UCommUtil
                .isStrEmpty(getValueByKey(mNodeMap, "XiaoMiAppId")))
        {
            LOG.d(TAG,
                    "请确认appid是否写在了配置文件里，或者是否设置了 PropertyField.DEVELOPER_CONFIG_CHANEL_APP_ID 字段");
            return null;
        }
        else
        {
            return getValueByKey(mNodeMap,
                    "XiaoMiAppId");
        }
    }

    public String getChannelAppKey()
    {
        // Same pattern as getChannelAppID, applied to the XiaoMiAppKey attribute.
        if (UCommUtil
                .isStrEmpty(getValueByKey(mNodeMap, "XiaoMiAppKey")))
        {
            LOG.d(TAG,
                    "请确认appKey是否写在了配置文件里，或者是否设置了 PropertyField.DEVELOPER_CONFIG_CHANEL_APP_KEY 字段");
            return null;
        }
        else
        {
            return getValueByKey(mNodeMap,
                    "XiaoMiAppKey");
        }
    }

    /**
     * Returns null when the map is missing or has no attribute with that exact name; otherwise it
     * returns the attribute's string value.
     */
    private String getValueByKey(NamedNodeMap nodeMap, String key)
    {
        String result = null;

        if (nodeMap != null)
        {
            Node node = nodeMap.getNamedItem(key);

            if (node != null)
            {
                result = node.getNodeValue();
            }
        }

        return result;
    }

    public int doQuitSdk()
    {
        // Always reports 0 and performs no cleanup.
        return 0;
    }

    private void destroyPluginSystem()
    {
        LOG.d(TAG, "destroyPluginSystem");
    }

    public void onStart()
    {
        LOG.d(TAG, "onStart");
    }

    public void onAttachedToWindow()
    {
        LOG.d(TAG, "onAttachedToWindow");
    }

    public void onResume()
    {
        LOG.d(TAG, "onResume");

    }

    public void onPause()
    {
        LOG.d(TAG, "onPause");
    }

    public void onBackPressed()
    {
        LOG.d(TAG, "onBackPressed");
    }

    public void onRestart()
    {
        LOG.d(TAG, "onRestart");
    }

    public void onStop()
    {
        LOG.d(TAG, "onStop");
    }

    public void onDestory()
    {
        LOG.d(TAG, "onDestory");
        // Unbinds only when a login success bound the service. Clearing the owner stops a second
        // call from unbinding again, which Android rejects for a connection that is no longer
        // bound.
        if (mServiceOwner != null)
        {
            mServiceOwner.unbindService(mServiceCon);
            mServiceOwner = null;
        }
        destroyPluginSystem();
    }

    public void onNewIntent(Intent intent)
    {
        LOG.d(TAG, "onNewIntent");

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LOG.d(TAG, "onActivityResult");

    }

    protected void loginVerify()
    {
        Map<String, String> params = new HashMap<String, String>();

        // request_code carries the user session. uid is added only when the user id is non-empty;
        // otherwise the server receives no uid key.
        params.put("ema_app_id", EmaSDK.getInstance().getEmaAppId());
        params.put("channel_id", EmaSDK.getInstance().getChannelId());
        params.put("request_code", EmaSDKUser.getInstance().getSession());
        if (!UCommUtil.isStrEmpty(EmaSDKUser.getInstance().getUserId()))
        {
            params.put("uid", EmaSDKUser.getInstance().getUserId());
        }
        // The outcome reaches the game only through the listener below, as code 200 via
        // makeLoginSuccCallBack or code 201 on any failure.
        new HttpInvoker().getAsync(getInstance().getOauthLoginServer(), params,
                new HttpInvoker.OnResponseListener()
                {
                    @Override
                    public void OnResponse(String result)
                    {
                        try
                        {
                            // The raw reply is kept before parsing, so getVerify returns it even
                            // when the check failed.
                            mVerifyString = result;
                            try
                            {
                                LOG.d(TAG, "result_data:" + mVerifyString);
                                JSONObject jsonObj = new JSONObject(mVerifyString);
                                int status = jsonObj.getInt("status");
                                // Only status 0 counts as success: {"status":0} calls
                                // makeLoginSuccCallBack, while {"status":1}, or a reply with no
                                // status key that makes getInt throw, clears the login flag and
                                // sends 201.
                                if (status == 0)
                                {
                                    LOG.d(TAG, "登陆验证成功");
                                    makeLoginSuccCallBack();
                                }
                                else
                                {
                                    LOG.d(TAG, "登陆验证失败");
                                    EmaSDKUser.getInstance().setLogin(false);
                                    EmaSDK.getInstance().makeCallBack(201);
                                }
                            }
                            catch (JSONException e)
                            {
                                LOG.d(TAG, "登录验证解析失败！！！！", e);
                                EmaSDKUser.getInstance().setLogin(false);
                                EmaSDK.getInstance().makeCallBack(201);
                            }
                        }
                        catch (Exception e)
                        {
                            // Any other exception ends the same way: the login flag is cleared and
                            // code 201 is sent.
                            LOG.d(TAG, "登录验证联网失败！！！！", e);
                            EmaSDKUser.getInstance().setLogin(false);
                            EmaSDK.getInstance().makeCallBack(201);
                        }

                    }
                });

    }

    public String getVerify()
    {
        // Null until the first verify reply arrives; the value is returned either way.
        if (mVerifyString == null)
        {
            LOG.d(TAG, "登录验证返回信息为空！！！");
        }
        return mVerifyString;
    }

    /**
     * Reads the current orientation of the activity set in initPluginSystem, so it throws
     * NullPointerException if called before init.
     */
    public boolean getIsLandScape()
    {
        // 判断方向
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    }
}
