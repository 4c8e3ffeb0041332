/*
 * Receives WeChat SDK payment results. The SDK API object is created when the activity starts, and
 * every incoming intent, first or new, is passed to it; the SDK then calls back onResp on this
 * activity. A successful type 5 response stores IsVip = Y, broadcasts ACTION_PAY and closes the
 * screen; other outcomes show a toast.
 */
package cn.melratro.dingwei.Util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    /**
     * The home (up) button closes the screen, and the call still falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // When the existing activity receives a later result, this dispatches the new intent;
        // setIntent runs first so that getIntent returns the same intent.
        api.handleIntent(intent, this);
    }

    //微信发送的请求将回调到这个方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only type 5 responses are checked by error code. For a type 5 response with any errCode
        // other than 0, -1 or -2, nothing is shown and the activity stays open.
        if (baseResp.getType() == 5) {
            Log.d("info", "onPayFinish,errCode=" + baseResp.errCode);
            if (baseResp.errCode == 0) {//成功
                ToastUtil.showMessage(WXPayEntryActivity.this, "支付成功");
                // Stored before the broadcast, so receivers reacting to ACTION_PAY can already
                // read the new value.
                SPUtils.put(getApplicationContext(), "IsVip", "Y");
                sendBroadcast(new Intent("ACTION_PAY"));
                finish();
            } else if (baseResp.errCode == -1) {//配置错误
                ToastUtil.showMessage(WXPayEntryActivity.this, "配置错误");
                finish();
            } else if (baseResp.errCode == -2) {//用户取消
                ToastUtil.showMessage(WXPayEntryActivity.this, "用户取消");
                finish();
            }
        } else {
            ToastUtil.showMessage(WXPayEntryActivity.this, baseResp.errStr);
        }
    }
}
