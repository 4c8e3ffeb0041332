/*
 * Searches a stock list as the user types and shows the matches in a vertical list. Each text
 * change, and each press of the search key, calls search, which posts a JSON query for the first
 * page of up to 100 items. On a 200 status the response replaces the contents of searchDataList in
 * place. initRv then either builds the adapter around that same list on the first successful
 * response or tells the existing adapter to redraw. searchDataList is created in initValue and
 * must exist before the first response is handled.
 */
package cn.melratro.dingwei.UI;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Adapter.SearchAdapter;
import cn.melratro.dingwei.Data.SearchData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseActivity {
    private EditText searchEdit;
    private RecyclerView searchRv;
    /**
     * The adapter holds this list by reference, so it is cleared and refilled rather than
     * replaced; assigning a new list object would leave the adapter showing the old rows.
     */
    List<SearchData.DataBean> searchDataList;
    private SearchAdapter adapter;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    void initUI() {
        searchEdit = findViewById(R.id.search_edit);
        searchRv = findViewById(R.id.search_rv);
    }

    @Override
    void initEvent() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every single edit, so typing "abc" sends three requests, one per
                // keystroke.
                search(searchEdit.getText().toString());
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search.
                return false;
            }
        });
    }

    @Override
    void initValue() {
        searchDataList = new ArrayList<>();
    }


    /**
     * Synchronized guards only building and sending the request; responses come back later on the
     * main thread, and whichever one is handled last decides what the list shows.
     */
    private synchronized void search(String keyWord) {
        JSONObject json = new JSONObject();

        try {
            json.put("Index", 1);
            json.put("PageSize", 100);
            json.put("KeyWord", keyWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //        添加请求参数
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().GetStockList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<SearchData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(getActivity(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<SearchData> result) {
                        SearchData searchData = result.response().body();

                        // Any other status shows the server's error message and leaves the
                        // previous results on screen.
                        if (searchData.getStatus() == 200) {
                            searchDataList.clear();

                            searchDataList.addAll(searchData.getData());
                            initRv();
                        } else {
                            ToastUtil.showMessage(getActivity(), searchData.getErrorMessage());
                        }
                    }
                });
    }


    private void initRv() {
        // The adapter is built lazily on the first successful response, so the RecyclerView has no
        // adapter or layout manager until then.
        if (adapter == null) {

            String flag = getIntent().getStringExtra("ReturnActivity");
            // Any non-null ReturnActivity extra selects the "PredictionEditActivity" mode,
            // whatever its value; an absent extra passes an empty mode.
            if (flag == null) {
                adapter = new SearchAdapter(searchDataList, "");
            } else {
                adapter = new SearchAdapter(searchDataList, "PredictionEditActivity");
            }


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            searchRv.setLayoutManager(linearLayoutManager);

            searchRv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
