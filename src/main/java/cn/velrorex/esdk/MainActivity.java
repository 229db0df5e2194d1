/*
 * Demo screen that drives the shared EmaSDK singleton. onCreate binds every button to this
 * activity's onClick, then registers a listener with initPluginSystem that prints a message for
 * each result code the SDK reports. Each click goes to a do* helper that first asks
 * EmaSDK.isFunctionSupported and only then calls EmaSDKUser or EmaSDKIAP, so an unsupported
 * feature is skipped without any message. The getter buttons write their result both to the log
 * and into mShowText. Lifecycle callbacks are forwarded to EmaSDK, which on destroy releases the
 * timing service bound at login.
 */
package cn.velrorex.esdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.velrorex.framework.SDK.EmaSDK;
import cn.velrorex.framework.SDK.EmaSDKIAP;
import cn.velrorex.framework.SDK.EmaSDKListener;
import cn.velrorex.framework.SDK.EmaSDKUser;
import cn.velrorex.framework.bean.EmaBeanOrderInfo;

import com.velrorex.xycq.R;

public class MainActivity extends Activity implements View.OnClickListener
{
    /**
     * Class.toString() prefixes the name with "class ", so the tag reads "class
     * cn.velrorex.esdk.MainActivity".
     */
    private static final String LOG_TAG = MainActivity.class.toString();

    /**
     * Output box for the getter buttons; it is assigned in findViews and stays null until onCreate
     * has run that step.
     */
    private EditText mShowText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ema);

        // Views are bound before the SDK is initialised. No tap can reach onClick before onCreate
        // returns, and by then initPluginSystem has built the supported-function list that every
        // do* helper checks.
        findViews();
        init();
    }

    private void init()
    {
        // Stores this activity and listener in the SDK. Results arrive later as Message objects
        // whose what field carries the code passed to EmaSDK.makeCallBack, for example 200 from
        // makeLoginSuccCallBack or 201 from a failed login check.
        EmaSDK.getInstance().initPluginSystem(this, new EmaSDKListener()
        {
            @Override
            public void onCallBack(Message msg)
            {
                // Codes are grouped by hundreds per area; a code not listed here is ignored with
                // no output.
                switch (msg.what)
                {
                // initialize callbacks
                case 100:
                    System.out.println("project\u76d1\u542c\u5230->\u521d\u59cb\u5316\u6210\u529f");
                    break;
                case 101:
                    System.out.println("project\u76d1\u542c\u5230->\u521d\u59cb\u5316\u5931\u8d25");
                    break;
                // login callbacks
                case 200:
                    System.out.println("project\u76d1\u542c\u5230->\u767b\u5f55\u6210\u529f");
                    break;

                case 201:
                    System.out.println("project\u76d1\u542c\u5230->\u767b\u5f55\u5931\u8d25");
                    break;
                case 202:
                    System.out.println("project\u76d1\u542c\u5230->\u767b\u5f55\u53d6\u6d88");
                    break;
                // logout callbacks
                case 300:
                    System.out.println("project\u76d1\u542c\u5230->\u767b\u51fa\u6210\u529f");
                    break;
                case 301:
                    System.out.println("project\u76d1\u542c\u5230->\u767b\u51fa\u5931\u8d25");
                    break;
                // pay callbacks
                case 400:
                    System.out.println("project\u76d1\u542c\u5230->\u652f\u4ed8\u6210\u529f");
                    break;
                case 401:
                    System.out.println("project\u76d1\u542c\u5230->\u652f\u4ed8\u5931\u8d25");
                    break;
                case 402:
                    System.out.println("project\u76d1\u542c\u5230->\u652f\u4ed8\u53d6\u6d88");
                    break;
                case 403:
                    System.out.println("project\u76d1\u542c\u5230->\u8ba2\u5355\u5df2\u63d0\u4ea4");
                    break;
                case 404:
                    System.out.println("project\u76d1\u542c\u5230->\u53c2\u6570\u9519\u8bef");
                    break;
                }
            }
        });
    }

    /**
     * Every button uses this activity as its listener, so onClick needs a case for each id
     * registered here. The ids come from cn.velrorex.kom.mi.R, not from the R that supplies the
     * layout.
     */
    private void findViews()
    {

        // login
        findViewById(cn.velrorex.kom.mi.R.id.btnLogin).setOnClickListener(this);
        // logout
        findViewById(cn.velrorex.kom.mi.R.id.btnLogout).setOnClickListener(this);
        // hide toolbar
        findViewById(cn.velrorex.kom.mi.R.id.btnHideToolBar).setOnClickListener(this);
        // show toolbar
        findViewById(cn.velrorex.kom.mi.R.id.btnShowToolBar).setOnClickListener(this);
        // pay
        findViewById(cn.velrorex.kom.mi.R.id.btnPay).setOnClickListener(this);
        // getName
        findViewById(cn.velrorex.kom.mi.R.id.btnGetName).setOnClickListener(this);
        // getSession
        findViewById(cn.velrorex.kom.mi.R.id.btnGetSession).setOnClickListener(this);
        // getUserId
        findViewById(cn.velrorex.kom.mi.R.id.btnGetUserId).setOnClickListener(this);

        // open bbs
        findViewById(cn.velrorex.kom.mi.R.id.btnOpenBBS).setOnClickListener(this);

        findViewById(cn.velrorex.kom.mi.R.id.btnRetrievePassword).setOnClickListener(this);

        findViewById(cn.velrorex.kom.mi.R.id.btnEntryGameCenter).setOnClickListener(this);

        mShowText = findViewById(cn.velrorex.kom.mi.R.id.text_show);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on view id; an id registered in findViews without a case here falls to
        // default and does nothing.
        switch (v.getId())
        {
        case cn.velrorex.kom.mi.R.id.btnLogin:
            doLogin();
            break;
        case cn.velrorex.kom.mi.R.id.btnLogout:
            doLoginOut();
            break;
        case cn.velrorex.kom.mi.R.id.btnShowToolBar:
            doShowToolBar();
            break;
        case cn.velrorex.kom.mi.R.id.btnHideToolBar:
            doHideToolBar();
            break;
        case cn.velrorex.kom.mi.R.id.btnPay:
            doPay();
            break;
        case cn.velrorex.kom.mi.R.id.btnGetName:
            doGetName();
            break;
        case cn.velrorex.kom.mi.R.id.btnGetSession:
            doGetSession();
            break;
        case cn.velrorex.kom.mi.R.id.btnGetUserId:
            doGetUserId();
            break;
        case cn.velrorex.kom.mi.R.id.btnOpenBBS:
            doOpenBBS();
            break;
        case cn.velrorex.kom.mi.R.id.btnRetrievePassword:
            doRetrievePassword();
            break;
        case cn.velrorex.kom.mi.R.id.btnEntryGameCenter:
            doEntryGameCenter();
            break;
        default:
            break;
        }
    }

    private void doEntryGameCenter()
    {
        // The name must match an entry in the SDK's list exactly, because the check looks for it
        // between # delimiters; a misspelled name makes the button do nothing.
        if (EmaSDK.getInstance().isFunctionSupported("entryGameCenter"))
        {
            EmaSDKUser.getInstance().entryGameCenter();
        }
    }

    private void doRetrievePassword()
    {
        if (EmaSDK.getInstance().isFunctionSupported("retrievePassword"))
        {
            EmaSDKUser.getInstance().retrievePassword();
        }
    }

    private void doOpenBBS()
    {
        if (EmaSDK.getInstance().isFunctionSupported("openBBS"))
        {
            EmaSDKUser.getInstance().openBBS();
        }
    }

    private void doGetUserId()
    {

        if (EmaSDK.getInstance().isFunctionSupported("getUserId"))
        {
            // The value goes through doshowLog, which logs "null" when the SDK has none, and is
            // then shown in mShowText.
            String uid = EmaSDKUser.getInstance().getUserId();
            doshowLog(uid);
            mShowText.setText(uid);
        }
    }

    private void doGetSession()
    {

        if (EmaSDK.getInstance().isFunctionSupported("getSession"))
        {

            String session = EmaSDKUser.getInstance().getSession();
            doshowLog(session);
            mShowText.setText(session);
        }
    }

    private void doGetName()
    {
        if (EmaSDK.getInstance().isFunctionSupported("getName"))
        {
            String name = EmaSDKUser.getInstance().getName();
            doshowLog(name);
            mShowText.setText(name);
        }
    }

    private void doPay()
    {
        // The order is built from fixed literal values before the support check, so it is
        // assembled even when pay is unsupported. The server URL is the config's callback
        // attribute read by getPayOrderUrl, and it is null if the config lacks that attribute.
        EmaBeanOrderInfo bean = new EmaBeanOrderInfo.Builder()
                .setProductId("123")
                .setProductName("\u6d4b\u8bd5")
                .setProductPrice("100")
                .setProductCount("1")
                .setRoleId("123456")
                .setRoleName("ema123")
                .setRoleGrade("1")
                .setRoleBalance("123")
                .setServerId("11")
                .setEXT("EmaSDK\u6d4b\u8bd5\u5546\u54c1")
                .setServerURL(EmaSDK.getInstance().getPayOrderUrl()).create();
        if (EmaSDK.getInstance().isFunctionSupported("pay"))
        {
            EmaSDKIAP.getInstance().pay(bean);
        }
    }

    private void doShowToolBar()
    {
        if (EmaSDK.getInstance().isFunctionSupported("showToolBar"))
        {
            EmaSDKUser.getInstance().showToolBar();
        }
    }

    private void doHideToolBar()
    {
        if (EmaSDK.getInstance().isFunctionSupported("hideToolBar"))
        {
            EmaSDKUser.getInstance().hideToolBar();

        }
    }

    private void doLogin()
    {
        if (EmaSDK.getInstance().isFunctionSupported("login"))
        {
            EmaSDKUser.getInstance().login();
        }
    }

    private void doLoginOut()
    {
        if (EmaSDK.getInstance().isFunctionSupported("logout"))
        {
            EmaSDKUser.getInstance().logout();
        }
    }

    /**
     * The null branch keeps a null message from reaching Log.d, which rejects it, while still
     * recording that the getter returned nothing.
     */
    private void doshowLog(String log)
    {
        if (log != null)
        {
            Log.d(LOG_TAG, log);
        }
        else
        {
            Log.d(LOG_TAG, "null");
        }
    }

    @Override
    protected void onDestroy()
    {
        // The SDK is told before the framework's own teardown so it can unbind the timing service
        // from this activity. onDestory only unbinds if a login success actually bound it.
        EmaSDK.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // As with destroy, the SDK hears about the pause before super runs.
        EmaSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // On the way back to the foreground the SDK is told after super. The EmaSDK handlers for
        // start, resume, pause and stop only write a log line.
        super.onResume();
        EmaSDK.getInstance().onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EmaSDK.getInstance().onStop();
    }

    @Override
    protected void onStart()
    {

        super.onStart();
        EmaSDK.getInstance().onStart();
    }
}
