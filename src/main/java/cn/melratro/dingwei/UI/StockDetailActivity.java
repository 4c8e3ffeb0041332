/*
 * Shows one stock's details, lets the user follow or unfollow it, and shows the forecast for a
 * chosen day. On start, initValue reads the stock code and forecast day from the launching intent.
 * It asks the server whether the stored user follows the stock, and it loads the recommendation
 * detail. Each response is handled on the main thread and, on status 200, is written into the
 * labels by initRv. Picking a date stores it in time and calls ReloadStockDetail, which queries
 * another endpoint with both code and date and then swaps in predicted and actual trends. The
 * follow button's own text is the follow state that AddFocus reads and flips.
 */
package cn.melratro.dingwei.UI;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.Data.StockDetailData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;

import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StockDetailActivity extends BaseActivity {

    private Button save_bt, add_bt;
    private TextView stock_code_tv, stock_jd_tv, stock_jz_tv, stock_name_tv, stock_star_tv, stock_trend_tv, date_tv;
    Toolbar toolbar;
    private TextView common_title_tv;
    /**
     * Last detail response, written by both detail requests and read by initRv; it is only used
     * after its status was checked to be 200.
     */
    StockDetailData stockDetailData;
    BoolData boolData;
    /**
     * Taken from the "StockCode" extra; sent in every request here and passed on to
     * PredictionEditActivity.
     */
    String stockCode;
    /**
     * Date sent as KeyWord2 by ReloadStockDetail; the date picker overwrites it before each
     * reload.
     */
    private String time = "";
    private ImageButton dateImgBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_stock_detail);
    }

    @Override
    void initUI() {
        // initValue writes to date_tv and the handlers write to the other labels, so these lookups
        // must run before either.
        toolbar = findViewById(R.id.common_toolbar);
        stock_code_tv = findViewById(R.id.stock_code_tv);
        stock_name_tv = findViewById(R.id.stock_name_tv);
        stock_trend_tv = findViewById(R.id.stock_trend_tv);
        stock_jz_tv = findViewById(R.id.stock_jz_tv);
        stock_jd_tv = findViewById(R.id.stock_jd_tv);
        stock_star_tv = findViewById(R.id.stock_star_tv);
        common_title_tv = findViewById(R.id.common_title_tv);
        common_title_tv.setText("推荐股票");
        save_bt = findViewById(R.id.save_bt);
        add_bt = findViewById(R.id.add_bt);
        date_tv = findViewById(R.id.date_tv);
        dateImgBt = findViewById(R.id.date_imgBt);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddFocus();
            }
        });

        add_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same "StockCode" key that this activity reads, so the edit screen gets
                // the stock shown here.
                Intent intent = new Intent(getApplicationContext(), PredictionEditActivity.class);
                intent.putExtra("StockCode", stockCode);
                startActivity(intent);
            }
        });

        date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog always opens on today's date, not on the date currently shown.
                showDatePickerDialog(Calendar.getInstance());
            }
        });

        dateImgBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(Calendar.getInstance());
            }
        });
    }

    //年月日选择
    public void showDatePickerDialog(Calendar calendar) {
        DatePickerDialog dlg = new DatePickerDialog(StockDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so a month index of 0 shows as 1; no zero
                // padding is added, giving strings such as year-1-5.
                date_tv.setText(year+"年"+(month+1)+"月"+dayOfMonth+"日");
                time = year+"-"+(month+1)+"-"+dayOfMonth;
                // The reload runs at once with the new time, so the labels switch to that day's
                // forecast.
                ReloadStockDetail();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dlg.show();

    }




    @Override
    void initValue() {

        Intent intent = getIntent();
        stockCode = intent.getStringExtra("StockCode");
        String forecastDay = intent.getStringExtra("ForecastDay");
        time = forecastDay;
        // The label shows the extra's raw text until a date is picked; after that it shows the
        // year-month-day form built in onDateSet.
        date_tv.setText(forecastDay);

        // The follow check and the detail request below run independently and touch different
        // views, so their responses may arrive in either order.
        CheckFocus();

        JSONObject json = new JSONObject();
        try {
            // Only the code is sent here; a date reaches the server only through
            // ReloadStockDetail.
            json.put("KeyWord", stockCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().GetStockRecommendDetail(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<StockDetailData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_股票数据获取失败", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");


                    }

                    @Override
                    public void onNext(Result<StockDetailData> stockRecommendDataResult) {
                        // Result separates transport failures (isError) from responses; success is
                        // then judged by the Status field in the body, not by the HTTP code.
                        if (!stockRecommendDataResult.isError()) {

                            stockDetailData = stockRecommendDataResult.response().body();
                            MyLog.d(TAG, stockDetailData.getStatus() + "");
                            if (stockDetailData.getStatus() == 200) {
                                MyLog.d(TAG + "_获取数据正常", "200");

                                initRv();

                            } else {

                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", stockRecommendDataResult.error().getMessage());
                            // Reusing onError gives transport failures the same log and toast as
                            // stream errors.
                            onError(new InternalError("异常"));
                        }
                    }
                });

    }


    /**
     * The current button text decides the direction: "添加关注" flips to "已关注" and sends IsValid "Y",
     * and any other text flips back and sends "N". The label changes before the request, and the
     * success path below only logs.
     */
    void AddFocus() {

        // The user ID comes from shared preferences under "userID", with an empty string sent when
        // none is stored.
        String uid = SPUtils.get(MyApplication.getContext(), "userID", "").toString();
        String isValid;
        if (save_bt.getText().toString().equals("添加关注")) {
            save_bt.setText("已关注");
            isValid = "Y";

        } else {
            save_bt.setText("添加关注");
            isValid = "N";

        }

        JSONObject json = new JSONObject();
        try {
            json.put("StockCode", stockCode);
            json.put("UserID", uid);
            json.put("IsValid", isValid);

            MyLog.d(TAG, stockCode + "," + uid + "," + isValid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().EditFocus(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");


                    }

                    @Override
                    public void onNext(Result<BoolData> dataResult) {
                        if (!dataResult.isError()) {

                            boolData = dataResult.response().body();
                            MyLog.d(TAG, boolData.getStatus() + "");
                            if (boolData.getStatus() == 200) {
                                MyLog.d(TAG + "_EditFocus", "200");

                            } else {

                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", dataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    /**
     * Sets the button text from the boolean in the response. That text is what AddFocus reads, so
     * this response decides the direction of the first toggle.
     */
    void CheckFocus() {
        String uid = SPUtils.get(MyApplication.getContext(), "userID", "").toString();
        JSONObject json = new JSONObject();
        try {
            json.put("StockCode", stockCode);
            json.put("UserID", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().CheckFocus(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");


                    }

                    @Override
                    public void onNext(Result<BoolData> dataResult) {
                        if (!dataResult.isError()) {

                            boolData = dataResult.response().body();
                            MyLog.d(TAG, boolData.getStatus() + "");
                            if (boolData.getStatus() == 200) {

                                if(boolData.getData()){
                                    save_bt.setText("已关注");
                                }
                                else{
                                    save_bt.setText("添加关注");
                                }

                            } else {

                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", dataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }


    /**
     * Fills all six labels from stockDetailData's data object; both callers reach it only after a
     * status of 200.
     */
    private void initRv() {

        stock_code_tv.setText("股票代码：" + stockDetailData.getData().getStockCode());
        stock_name_tv.setText("股票名称：" + stockDetailData.getData().getStockName());
        stock_trend_tv.setText("股票趋势：" + stockDetailData.getData().getIsUp());
        // intValue drops any fractional part, so a count of 3.0 would print as 3.
        stock_jz_tv.setText("荐涨："+Integer.toString(stockDetailData.getData().getStockNum_z().intValue())+"人");
        stock_jd_tv.setText("荐跌："+Integer.toString(stockDetailData.getData().getStockNum_d().intValue())+"人");
        stock_star_tv.setText("推荐指数："+stockDetailData.getData().getStockStar()+"颗星");
    }


    /**
     * Posts the code as KeyWord and the picked date as KeyWord2 to the forecast endpoint, then
     * shows the result in the same labels as the recommendation detail.
     */
    void ReloadStockDetail(){
        JSONObject json = new JSONObject();
        try {
            json.put("KeyWord", stockCode);
            json.put("KeyWord2", time);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().GetStockForecastDetail(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<StockDetailData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_股票数据获取失败", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");


                    }

                    @Override
                    public void onNext(Result<StockDetailData> stockRecommendDataResult) {
                        if (!stockRecommendDataResult.isError()) {

                            stockDetailData = stockRecommendDataResult.response().body();
                            MyLog.d(TAG, stockDetailData.getStatus() + "");
                            if (stockDetailData.getStatus() == 200) {
                                MyLog.d(TAG + "_获取数据正常", "200");
                                // initRv fills every label first; the next two lines then replace
                                // the trend text with the prediction and the star text with the
                                // actual result, so the star index is no longer shown after a
                                // reload.
                                initRv();
                                stock_trend_tv.setText("预测趋势："+ stockDetailData.getData().getIsUp());
                                stock_star_tv.setText("实际结果："+ stockDetailData.getData().getRealityIsUp());
                            } else {

                                // Unlike the other failure toasts, this one includes the server's
                                // own error message.
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，异常信息："+stockDetailData.getErrorMessage());
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", stockRecommendDataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });

    }




}
