/*
 * Shows the signed-in user's accuracy rates and income figures and lets them request a payout of
 * earned income. Both server calls read the stored user id, post it as a JSON body through the
 * shared Retrofit client, run on an IO thread and deliver results on the main thread. Loading
 * fills six text views from the response, while the payout request only reports its outcome in a
 * toast. The button handler opens a confirmation dialog, and only its positive button starts the
 * payout call.
 */
package cn.melratro.dingwei.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.MyIncomeData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyIncomeActivity extends BaseActivity {

    Toolbar toolbar;

    /**
     * Each label is written in full on a successful load, as a fixed Chinese prefix followed by
     * the server value.
     */
    private TextView day7_tv,day30_tv,curr_month_income_tv,total_month_income_tv,need_pay_income_tv,last_month_income_tv,common_title_tv;

    private Button save_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_income);
    }

    @Override
    void initUI() {
        // Fields found here are used by initEvent and by the load callback, so they must be set
        // before either runs.
        toolbar = findViewById(R.id.common_toolbar);
        day7_tv = findViewById(R.id.day7_tv);
        day30_tv = findViewById(R.id.day30_tv);
        curr_month_income_tv = findViewById(R.id.curr_month_income_tv);
        total_month_income_tv = findViewById(R.id.total_month_income_tv);
        need_pay_income_tv = findViewById(R.id.need_pay_income_tv);
        last_month_income_tv = findViewById(R.id.last_month_income_tv);
        common_title_tv = findViewById(R.id.common_title_tv);
        // The title comes from the shared toolbar layout, so this screen sets its own text.
        common_title_tv.setText("我的收益");

        save_bt = findViewById(R.id.save_bt);

    }

    @Override
    void initEvent() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon acts as back and closes only this screen.
                finish();
            }
        });

        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payout is never sent straight from the button; the user must confirm it in the
                // dialog first.
                GetIncomeDialog();
            }
        });
    }

    @Override
    void initValue() {
        GetMyIncome();
    }

    private void initRv() {}

    private void GetIncomeDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("每月第一个工作日，开始结算上月收益，请问现在开始结算吗？\n 首次结算，工作人员会联系并登记您的收款帐号，注意接听电话。")
                .setPositiveButton("开始", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the request; the negative button's empty
                        // handler lets the dialog close without a call.
                        PayMyIncome();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }
    /**
     * 获取收益
     * */
    void GetMyIncome(){


        // The stored id is read on each call, so a changed login is picked up without restarting
        // the screen.
        String userID = SPUtils.get(getApplicationContext(),"userID","").toString();
        JSONObject paramJsonObj = new JSONObject();
        try {
            paramJsonObj.put("UserID",userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The server receives a JSON object with a single UserID field, marked as
        // application/json.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),paramJsonObj.toString());

        // Work runs on an IO thread, and callbacks come back on the main thread so they can update
        // views directly.
        JsonUtil.getRetrofit().GetMyIncome(
                requestBody
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<MyIncomeData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<MyIncomeData> myIncomeDataResult) {
                        // A Retrofit Result carries either a response or a transport error. When
                        // isError is true no response exists, so the else branch reads error()
                        // instead.
                        if(!myIncomeDataResult.isError()){
                            MyIncomeData data = myIncomeDataResult.response().body();
                            MyLog.d(TAG,""+data.getStatus());
                            // This is the status field inside the response body, not the HTTP
                            // code. Any other value shows the server's own error message, and the
                            // labels keep their earlier text.
                            if(data.getStatus() == 200){
                                    day7_tv.setText("7日准确率："+data.getData().getAccuracyRate7Day());
                                    day30_tv.setText("30日准确率："+data.getData().getAccuracyRate30Day());
                                    curr_month_income_tv.setText("本月预计收益："+data.getData().getCurrMonthIncome());
                                    last_month_income_tv.setText("上月收益："+data.getData().getLastMonthIncome());
                                    total_month_income_tv.setText("累计收益："+data.getData().getTotalIncome());
                                    need_pay_income_tv.setText("可提现收益："+data.getData().getNeedPayIncome());
                            }else{
                                ToastUtil.showLongMessage(MyApplication.getContext(),data.getErrorMessage() );
                            }
                        }else{
                            MyLog.d(TAG+"_网络连接失败",myIncomeDataResult.error().getMessage());
                            // Transport failures are logged with their cause and then routed into
                            // onError, so the user sees the same network toast as for a thrown
                            // error.
                            onError(new InternalError("异常"));
                        }

                    }
                });

    }
    /**
     * 提现收益
     * */
    void PayMyIncome(){


        String userID = SPUtils.get(getApplicationContext(),"userID","").toString();
        JSONObject paramJsonObj = new JSONObject();
        try {
            paramJsonObj.put("UserID",userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),paramJsonObj.toString());

        // Sends the same body as GetMyIncome to the payout endpoint, which returns the same
        // MyIncomeData type.
        JsonUtil.getRetrofit().PayMyIncome(
                requestBody
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<MyIncomeData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<MyIncomeData> myIncomeDataResult) {
                        if(!myIncomeDataResult.isError()){
                            MyIncomeData data = myIncomeDataResult.response().body();
                            MyLog.d(TAG,""+data.getStatus());
                            if(data.getStatus() == 200){
                                    // On success only a confirmation toast appears. The income
                                    // labels are not reloaded, so they show the figures from the
                                    // last load.
                                    ToastUtil.showLongMessage(MyApplication.getContext(),"用户提现申请已提交，客服会在一个工作日内处理，请稍候！");
                            }else{
                                ToastUtil.showLongMessage(MyApplication.getContext(),data.getErrorMessage() );
                            }
                        }else{
                            MyLog.d(TAG+"_网络连接失败",myIncomeDataResult.error().getMessage());
                            // As in the load call, a transport error is logged and then shown
                            // through the shared network-failure toast.
                            onError(new InternalError("异常"));
                        }

                    }
                });

    }

}
