/*
 * Lets the user file a complaint. The screen fills in a default contact phone from SPUtils and
 * lets the user pick one of three complaint categories from a drop-down PopupWindow anchored to
 * statusChoiceTv. The save button builds a JSON body from the shown category, remark, phone, the
 * stored userID and the "ID" and "Type" intent extras. The body goes to AddTouSu on an io thread,
 * and results come back on the main thread. A body status of 200 shows a toast and closes the
 * activity; any other status shows the server's message.
 */
package cn.melratro.dingwei.UI;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.DensityUtils;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TouSuAddActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleTv;
    private TextView statusChoiceTv;
    private EditText shop_tel_tv;
    private EditText remark_tv;
    private Button common_bt;
    private String shopID;

    /**
     * One PopupWindow is kept for the whole activity so choiceStatus can tell whether it is
     * already open and close it instead of opening another.
     */
    PopupWindow popSatus = new PopupWindow();

    @Override
    void setContentView() {
        setContentView(R.layout.activity_tousu_edit);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        titleTv = findViewById(R.id.common_title_tv);
        statusChoiceTv = findViewById(R.id.statusChoiceTv);
        shop_tel_tv = findViewById(R.id.shop_tel_tv);
        remark_tv = findViewById(R.id.remark_tv);
        common_bt = findViewById(R.id.common_bt);
    }

    @Override
    void initValue() {
        titleTv.setText("发起投诉");
        common_bt.setVisibility(View.VISIBLE);
        common_bt.setText("保存");

        String telephone = SPUtils.get(getApplicationContext(), "telephone", "").toString();
        shop_tel_tv.setText(telephone);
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

        statusChoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceStatus();
            }
        });

    }

    /**
     * Works as a toggle: a tap while the list is showing only dismisses it. Otherwise a new
     * ListView and adapter become the popup's content each time it opens.
     */
    public void choiceStatus() {
        if (popSatus.isShowing()) {
            popSatus.dismiss();
        } else {
            ListView list = new ListView(this);
            // Each map's "text" entry is bound to R.id.content_tv, so rows appear in getStatusData
            // order.
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, getStatusData(), R.layout.item_simple_text, new String[]{"text"}, new int[]{R.id.content_tv});
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions must match the getStatusData order; for example, tapping the
                    // second row (position 1) puts the second label on statusChoiceTv. Any other
                    // position leaves the text as it is but still closes the popup.
                    switch (position) {
                        case 0:
                            statusChoiceTv.setText("发布色情/违法等不良信息");
                            break;
                        case 1:
                            statusChoiceTv.setText("存在欺诈骗钱行为");
                            break;
                        case 2:
                            statusChoiceTv.setText("其他违规行为");
                            break;
                    }

                    popSatus.dismiss();
                }
            });
            list.setBackgroundColor(Color.WHITE);
            list.setAdapter(simpleAdapter);
            popSatus.setContentView(list);

            // The width comes from DensityUtils.dp2px(this, 250). The list then drops 20 pixels
            // below the anchor with no sideways shift.
            popSatus.setWidth(DensityUtils.dp2px(this, 250));
            popSatus.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
            popSatus.setOutsideTouchable(true);
            popSatus.showAsDropDown(statusChoiceTv, 0, 20);
        }
    }

    private List<Map<String, Object>> getStatusData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String[] statusTxt = new String[]{"发布色情/违法等不良信息", "存在欺诈骗钱行为", "其他违规行为"};

        // The bound 3 matches the array length, so adding a category means changing this array,
        // this loop and the switch in choiceStatus together.
        for (int i = 0; i < 3; i++) {
            String str = statusTxt[i];

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", str);
            list.add(map);
        }

        return list;
    }

    /**
     * The category sent is whatever text statusChoiceTv shows, so before any pick it sends the
     * layout's starting text. An exception while building the body or subscribing is only printed,
     * and the user sees no message.
     */
    void Save() {
        try {
            Intent intent = getIntent();
            // Either extra may be absent; org.json drops a key whose value is null, so a missing
            // extra leaves TempID or TempType out of the body.
            String tempID = intent.getStringExtra("ID");
            String tempType = intent.getStringExtra("Type");

            String userID = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject contentJson = new JSONObject();
            contentJson.put("UserID", userID);
            contentJson.put("TouSuType", statusChoiceTv.getText().toString());
            contentJson.put("Remark", remark_tv.getText().toString());
            contentJson.put("CreateUserTel", shop_tel_tv.getText().toString());
            contentJson.put("TempID", tempID);
            contentJson.put("TempType", tempType);

            MyLog.e(TAG, "body:" + contentJson.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), contentJson.toString());
            JsonUtil.getRetrofit().AddTouSu(body)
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
                            // A transport failure goes to onError and shows the same network
                            // toast. Success is judged by the status field in the body, not by the
                            // HTTP code.
                            if (!result.isError()) {
                                BoolData boolData = result.response().body();
                                MyLog.d(TAG, "" + boolData.getStatus());
                                if (boolData.getStatus() == 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "投诉成功，管理员会尽快核查处理！");
                                    // Closing only on status 200 keeps the form filled in so the
                                    // user can try again after a server error.
                                    finish();
                                } else {
                                    MyLog.e(TAG, "" + boolData.getErrorMessage());
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "" + boolData.getErrorMessage());
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
