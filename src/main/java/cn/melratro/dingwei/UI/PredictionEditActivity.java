/*
 * Creates, edits or displays a stock up/down forecast and saves it through the Retrofit service
 * from JsonUtil. Starting values come from the launching intent's ID and StockCode. GetDefaultDate
 * fills the date only when there is no forecast ID, while GetForecastDetail fills every field when
 * there is one and makes the screen read-only for another user's forecast. The stock code field
 * opens SearchActivity for a result, and onActivityResult takes the ID, code, name and date it
 * returns before reloading the details. Save checks the code and date, posts JSON and clears the
 * inputs on status 200, with time holding the date actually sent and forecastID choosing between
 * default-date and detail loading.
 */
package cn.melratro.dingwei.UI;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.Data.PredictionData;
import cn.melratro.dingwei.Data.StringData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.DensityUtils;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PredictionEditActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleTv;
    private EditText stock_code_tv;
    private TextView stock_name_tv;
    private TextView date_tv;
    private EditText remark_tv;
    private Button common_bt;
    private ImageButton dateImgBt;
    private TextView typeChoiceTv;
    /**
     * Date sent to the server as ForecastDay, and checkInput rejects a save while it is empty. It
     * is set by the picker, the default date, the loaded detail or a search result.
     */
    private String time = "";
    /**
     * Written by the popup and by the detail load but not read by Save, which derives IsUp from
     * typeChoiceTv's text.
     */
    private String type = "涨";
    /**
     * Forecast being edited, where empty or null means a new forecast. onActivityResult also
     * reassigns it, possibly to null.
     */
    private String forecastID = "";

    /**
     * A single popup is reused for every opening, and choiceType replaces its content each time.
     */
    PopupWindow pop = new PopupWindow();

    @Override
    void setContentView() {
        setContentView(R.layout.activity_prediction_edit);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        titleTv = findViewById(R.id.common_title_tv);
        stock_code_tv = findViewById(R.id.stock_code_tv);
        stock_name_tv = findViewById(R.id.stock_name_tv);
        date_tv = findViewById(R.id.date_tv);
        remark_tv = findViewById(R.id.remark_tv);
        common_bt = findViewById(R.id.common_bt);
        dateImgBt = findViewById(R.id.date_imgBt);
        typeChoiceTv = findViewById(R.id.typeChoiceTv);
    }

    @Override
    void initValue() {
        // The reply is delivered on the main thread only after this method returns, so the ID
        // check in its callback sees the value read from the intent below.
        GetDefaultDate();
        titleTv.setText("新增预测");
        common_bt.setVisibility(View.VISIBLE);
        common_bt.setText("保存");
        Intent intent = getIntent();
        // A missing extra gives null, which GetForecastDetail treats the same as empty.
        forecastID = intent.getStringExtra("ID");
        stock_code_tv.setText(intent.getStringExtra("StockCode"));
        GetForecastDetail();
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });
        date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at today's date, not at the date currently chosen.
                showDatePickerDialog(Calendar.getInstance());
            }
        });
        dateImgBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(Calendar.getInstance());
            }
        });
        typeChoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceType();
            }
        });
        stock_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                intent.putExtra("ReturnActivity", "PredictionEditActivity");
                startActivityForResult(intent, 1);
            }
        });
    }

    //日期选择器
    public void showDatePickerDialog(Calendar calendar) {
        DatePickerDialog dialog = new DatePickerDialog(PredictionEditActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // 显示并记录选择的日期
                date_tv.setText(year + "年" + (month + 1) + "月" + day + "日");
                // DatePicker months are zero-based, so month 2 and day 5 give a time ending in
                // "-3-5" and a label ending in "3月5日". No zero padding is added.
                time = year + "-" + (month + 1) + "-" + day;
            }
        },
                // 设置初始日期
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    //类别选择
    public void choiceType() {
        // Tapping the type label while the list is showing only closes the list.
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            ListView listView = new ListView(PredictionEditActivity.this);
            SimpleAdapter simpleAdapter = new SimpleAdapter(
                    PredictionEditActivity.this,
                    getTypeData(),
                    R.layout.item_simple_text,
                    new String[]{"text"},
                    new int[]{R.id.content_tv});
            //单击列表项时激发的动作
            //为下拉选择框的选项添加点击事件以设置选择的值
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //设置选项的字为按钮的字，隐藏列表
                    // 下拉框的方法： i 表示点击第几个选项
                    switch (i) {
                        // Positions follow getTypeData's order, with 0 as 涨 and 1 as 跌. The label
                        // and the type field are updated together.
                        case 0:
                            type = "涨";
                            typeChoiceTv.setText("涨");
                            break;
                        case 1:
                            type = "跌";
                            typeChoiceTv.setText("跌");
                            break;
                    }
                    pop.dismiss();
                }
            });

            //1重新设置背景颜色
            listView.setBackgroundColor(Color.WHITE);
            //2 给ListView设置适配器
            listView.setAdapter(simpleAdapter);
            //3 设置popW里面的listView
            pop.setContentView(listView);
            //4 给popW设置宽高
            pop.setWidth(DensityUtils.dp2px(this, 150));
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //5点击外部可关闭
            pop.setOutsideTouchable(true);
            //6 显示popW
            pop.showAsDropDown(typeChoiceTv, 0, 20);
        }
    }

    //加载涨跌选择列表
    private List<Map<String, Object>> getTypeData() {
        List<Map<String, Object>> list = new ArrayList<>();
        String[] text = {"涨", "跌"};
        // Builds one map per option under the key "text", which SimpleAdapter maps to content_tv.
        for (int i = 0; i < 2; i++) {
            //新建一个用于存储列表项的hashmap
            Map<String, Object> map;
            map = new HashMap<>();
            map.put("text", text[i]);
            list.add(map);
        }
        return list;
    }

    void Save() {
        try {
            // Any label text other than 跌 sends Y, including a label loaded from the server.
            String isUp = "Y";
            if (!checkInput()) {
                return;
            }
            if (typeChoiceTv.getText().toString().equals("跌")) {
                isUp = "N";
            }
            String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject jsonObject = new JSONObject();
            // org.json removes a key put with null, so a null forecastID leaves ID out of the
            // body.
            jsonObject.put("ID", forecastID);
            jsonObject.put("UserID", userId);
            jsonObject.put("StockCode", stock_code_tv.getText().toString());
            jsonObject.put("IsUp", isUp);
            jsonObject.put("ForecastDay", time);
            jsonObject.put("Remark", remark_tv.getText().toString());
            MyLog.d(TAG, "forecastID:" + forecastID + ",userId:" + userId + ",StockCode:" + stock_code_tv.getText().toString() + ",IsUp:" + isUp + ",ForecastDay:" + time + ",Remark:" + remark_tv.getText().toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // The request runs on the IO scheduler and the callbacks run on the main thread, so
            // onNext can update views.
            JsonUtil.getRetrofit().ForecastEdit(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<BoolData> result) {
                            if (!result.isError()) {
                                BoolData boolData = result.response().body();
                                MyLog.d(TAG, boolData.getStatus() + "");
                                if (boolData.getStatus() == 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "保存成功。");
                                    // After a successful save the code, date, time and remark are
                                    // cleared, but forecastID, the stock name and the type keep
                                    // their values.
                                    stock_code_tv.setText("");
                                    date_tv.setText("");
                                    time = "";
                                    remark_tv.setText("");
                                } else {
                                    MyLog.e(TAG, boolData.getErrorMessage() + "");
                                    ToastUtil.showLongMessage(MyApplication.getContext(), boolData.getErrorMessage() + "");
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                                // A transport error is routed through onError so that the same
                                // network toast is shown.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception ex) {
            // A failure while building the body is only printed, and no toast is shown.
            ex.printStackTrace();
        }
    }

    /**
     * Only the stock code and the date are required; the remark may be empty.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(stock_code_tv.getText().toString())) {
            ToastUtil.showLongMessage(MyApplication.getContext(), "请输入股票代码");
            return false;
        }
        if (TextUtils.isEmpty(time)) {
            ToastUtil.showLongMessage(MyApplication.getContext(), "请选择预测日期");
            return false;
        }
        return true;
    }

    //获取默认日期
    private void GetDefaultDate() {
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // Posts an empty JSON object. The reply's data becomes both the label text and the date
        // string sent on save.
        JsonUtil.getRetrofit().GetDefaultDate(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<StringData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(getApplicationContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<StringData> stringDataResult) {
                        StringData data = stringDataResult.response().body();
                        // Status 200 carries the date, and any other status shows the server's
                        // error message instead.
                        if (data.getStatus() == 200) {
                            String defaultDate = data.getData();
                            // An existing forecast keeps its own date.
                            if (TextUtils.isEmpty(forecastID)) {
                                date_tv.setText(defaultDate);
                                time = defaultDate;
                            }
                        } else {
                            ToastUtil.showMessage(getApplicationContext(), data.getErrorMessage());
                        }
                    }
                });
    }

    //预测编辑时获取预测详情
    private void GetForecastDetail() {
        // With no ID this is a new forecast, so there is nothing to load.
        if (TextUtils.isEmpty(forecastID)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", forecastID);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        JsonUtil.getRetrofit().GetForecastDetail(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<PredictionData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_股票数据获取失败", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<PredictionData> result) {
                        if (!result.isError()) {
                            PredictionData predictionData = result.response().body();
                            MyLog.d(TAG, predictionData.getStatus() + "");
                            if (predictionData.getStatus() == 200) {
                                MyLog.d(TAG + "_获取数据正常", "200");
                                stock_code_tv.setText(predictionData.getData().getStockCode());
                                stock_name_tv.setText("股票名称     " + predictionData.getData().getStockName());
                                date_tv.setText(predictionData.getData().getForecastDayStr());
                                // The label and the sent date both take ForecastDayStr, so saving
                                // without changes resends the server's own string.
                                time = predictionData.getData().getForecastDayStr();
                                remark_tv.setText(predictionData.getData().getRemark());
                                type = predictionData.getData().getIsUp();
                                // The type label shows getIsUp's value exactly as returned.
                                typeChoiceTv.setText(predictionData.getData().getIsUp());
                                // If the forecast's UserID differs from the stored "userID", the
                                // save button is hidden and the title shows the owner's name.
                                // Otherwise the title marks the screen as an edit.
                                if (!predictionData.getData().getUserID().equals(SPUtils.get(getApplicationContext(), "userID", "").toString())) {
                                    common_bt.setVisibility(View.GONE);
                                    titleTv.setText(predictionData.getData().getUserName() + "的预测");
                                } else {
                                    titleTv.setText("修改预测");
                                }
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // requestCode and resultCode are ignored, so any returned intent is applied.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // The returned ID replaces the current one even when it is absent, which leaves forecastID
        // null.
        forecastID = bundle.getString("ID");
        String stockCode = bundle.getString("StockCode");
        String stockName = bundle.getString("StockName");
        String forecastDay = bundle.getString("ForecastDay");
        if (stockName != null) {
            stock_name_tv.setText("股票名称     " + stockName);
        }
        stock_code_tv.setText(stockCode);
        // With no date returned, GetDefaultDate runs, but its callback fills the date only when
        // forecastID is empty or null. When an ID was returned, the date comes from
        // GetForecastDetail instead.
        if (forecastDay == null) {
            GetDefaultDate();
        } else {
            date_tv.setText(forecastDay);
            time = forecastDay;
        }
        if (forecastID != null) {
            GetForecastDetail();
        }
    }
}
