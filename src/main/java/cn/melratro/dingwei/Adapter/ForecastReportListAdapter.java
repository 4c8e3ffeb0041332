/*
 * A RecyclerView adapter that shows one fixed header row followed by one row per user record in
 * the list it was given. getItemViewType gives position 0 the header type, onCreateViewHolder
 * inflates a layout by that type, and onBindViewHolder fills each later row from the list entry
 * one index lower. The adapter keeps a reference to the caller's list, so getItemCount and every
 * binding read that same list. Tapping a user row opens UserPredictionListActivity for that row's
 * user.
 */
package cn.melratro.dingwei.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Data.ForecastUserListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.UI.UserPredictionListActivity;

import java.util.List;

public class ForecastReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<ForecastUserListData.DataBean> dataList;
    /**
     * Returned only for position 0; every other position gets the default type from super, so this
     * value must differ from that default for headers and user rows to get different layouts.
     */
    private int TYPE_HEADER = 1001;

    public ForecastReportListAdapter(Context context, List<ForecastUserListData.DataBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    //重写抽象方法
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //判断是哪个类型的view
        if (viewType == TYPE_HEADER) {
            //头部的view的加载
            View item = mLayoutInflater.inflate(R.layout.head_forecast_userlist_linear, parent, false);
            // The header holder has no fields and is never bound, because its layout carries no
            // per-row data.
            return new ForecastReportListAdapter.HeaderViewHolder(item);

        } else {
            //内容部分的view的加载
            View item = mLayoutInflater.inflate(R.layout.item_forecast_user_list, parent, false);
            return new ForecastReportListAdapter.UserListHolder(item);

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header and is skipped; row n shows dataList entry n-1, so position 3
        // shows index 2.
        if (position > 0) {
            UserListHolder userListHolder;
            userListHolder = (UserListHolder) holder;
            ForecastUserListData.DataBean item = dataList.get(position - 1);
            userListHolder.UserNameTv.setText(item.getUserName());
            userListHolder.rate_tv.setText(item.getAccuracyRate() + "");
            userListHolder.user_isup_tv.setText(String.valueOf(item.getIsUp()));
            userListHolder.stock_star_tv.setText(String.valueOf(item.getStockStar()));


            // Putting the constant first means a null from getIsUp simply falls through to green
            // instead of throwing.
            if ("涨".equals(item.getIsUp())) {
                userListHolder.user_isup_tv.setTextColor(Color.RED);
            } else {
                userListHolder.user_isup_tv.setTextColor(Color.GREEN);
            }
        }
    }

    @Override
    public int getItemCount() {

        // The extra slot is for the header, so an empty list still gives a count of 1 and shows
        // the header alone.
        return dataList.size() + 1;
    }


    //很关键 为了区分正常item和头部  头部我们定位为 0  实际开发中需要视需求去定
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return super.getItemViewType(position);
        }
    }

    //头部的ViewHolder
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    //    内容部分的ViewHolder
    private class UserListHolder extends RecyclerView.ViewHolder {
        private TextView UserNameTv;
        private TextView rate_tv;
        private TextView user_isup_tv;
        private TextView stock_star_tv;

        /**
         * The four text views are looked up once here and then reused each time onBindViewHolder
         * rebinds this holder.
         */
        UserListHolder(View view) {
            super(view);
            UserNameTv = view.findViewById(R.id.user_name_tv);
            rate_tv = view.findViewById(R.id.rate_tv);
            user_isup_tv = view.findViewById(R.id.user_isup_tv);
            stock_star_tv = view.findViewById(R.id.stock_star_tv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  用户列表点击后 跳转的 预测列表
                    Intent intent = new Intent(mContext, UserPredictionListActivity.class);
                    //  在新任务中启动，且不显示在最近任务列表中
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    //  传递userID
                    intent.putExtra("userID", dataList.get(getAdapterPosition() - 1).getUserID());
                    // Subtracting one from the adapter position undoes the header offset, the same
                    // mapping used in binding. FLAG_ACTIVITY_NEW_TASK lets the start work even
                    // when mContext is not an Activity.
                    intent.putExtra("userName", dataList.get(getAdapterPosition() - 1).getUserName());
                    mContext.startActivity(intent);

                }
            });
        }
    }

}
