/*
 * Handles the server reply to an activation check for the EmaSDK instance it is built with. A
 * reply with retcode 0 and activation_status 1 completes login through makeLoginSuccCallBack,
 * while status 0 instead opens EmaActivateView on the UI thread. Any other retcode, or a reply
 * that cannot be parsed, is only logged and sends no callback to the game.
 */
package cn.velrorex.framework.SDK;

import cn.velrorex.framework.activate.EmaActivateView;
import cn.velrorex.framework.http.HttpInvoker;
import cn.velrorex.framework.utils.LOG;
import cn.velrorex.framework.utils.ToastHelper;

import org.json.JSONObject;

class ActivationCheckListener implements HttpInvoker.OnResponseListener
{
    /**
     * Supplies the activity used for toasts and the view, and receives the login success;
     * initPluginSystem must have set its mActivity.
     */
    final EmaSDK sdk;

    ActivationCheckListener(EmaSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void OnResponse(String result)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(result);
            int retcode = jsonObject.getInt("retcode");
            switch (retcode)
            {
            case 0:
                LOG.d(EmaSDK.TAG, "check activation succ");
                // Read only after retcode 0; a value other than 0 or 1 matches neither branch, and
                // nothing further happens.
                int activationStatus = jsonObject.getInt("activation_status");
                if (activationStatus == 1)
                {
                    LOG.d(EmaSDK.TAG, "账号已激活");
                    ToastHelper.toast(sdk.mActivity, "账号已激活");
                    sdk.makeLoginSuccCallBack();
                }
                else if (activationStatus == 0)
                {
                    LOG.d(EmaSDK.TAG, "账号未激活");
                    ToastHelper.toast(sdk.mActivity, "账号未激活");
                    // The view is built inside runOnUiThread because views must be created on the
                    // main thread, and the thread that delivers this reply is not assumed.
                    sdk.mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new EmaActivateView(sdk.mActivity).show();
                        }
                    });

                }
                break;

            default:
                LOG.w(EmaSDK.TAG, "check activation failed");
                break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LOG.e(EmaSDK.TAG, "验证激活出现异常", e);
        }
    }
}
