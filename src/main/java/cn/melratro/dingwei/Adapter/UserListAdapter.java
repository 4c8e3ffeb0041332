/*
 * Lists users under a fixed header row, where adapter position n (n ≥ 1) shows dataList entry n-1.
 * Each row shows a name, 7-day and 30-day accuracy rates, and a last stock name. Tapping a row
 * opens UserPredictionListActivity for that user.
 */
package cn.melratro.dingwei.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Data.UserListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.UI.UserPredictionListActivity;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;//上下文
    private List<UserListData.DataBean> dataList;
    private final LayoutInflater mLayoutInflater;
    /**
     * Returned for position 0. It only needs to differ from the default type 0 used for every
     * other row.
     */
    private int TYPE_HEADER = 1001;
    // 构造函数，传入数据
    public UserListAdapter(Context context, List<UserListData.DataBean> mDataList) {
        dataList = mDataList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View itemView = mLayoutInflater.inflate(R.layout.head_userlist_linear, parent, false);
            return new HeaderViewHolder(itemView);
        } else {
            View itemView = mLayoutInflater.inflate(R.layout.item_user_list, parent, false);
            return new UserListAdapter.UserListHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header at position 0 gets no data. For example, position 1 shows dataList index 0.
        if(position > 0){
            UserListHolder viewHolder=(UserListHolder)holder;
            UserListData.DataBean ItemData = dataList.get(position-1);
            viewHolder.UserNameTv.setText(ItemData.getUserName());
            viewHolder.rate7_tv.setText(ItemData.getAccuracyRate7Day());
            // Appending "" turns the value into a String, so the CharSequence form of setText is
            // used.
            viewHolder.rate30_tv.setText(ItemData.getAccuracyRate30Day()+"");
            viewHolder.last_stock_tv.setText(ItemData.getLastStockName()+"");
        }
    }
    // 获取数据的数量
    @Override
    public int getItemCount() {
            // The extra slot is the header, so an empty list still shows one row.
            return dataList.size()+1;
    }
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }
    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    private class UserListHolder extends RecyclerView.ViewHolder {
        private TextView UserNameTv;
        private TextView rate7_tv;
        private TextView rate30_tv;
        private TextView last_stock_tv;
        UserListHolder(View view) {
            super(view);
            UserNameTv = view.findViewById(R.id.user_name_tv);
            rate7_tv = view.findViewById(R.id.rate7_tv);
            rate30_tv = view.findViewById(R.id.rate30_tv);
            last_stock_tv = view.findViewById(R.id.last_stock_tv);
            // The click reads getAdapterPosition at tap time. It passes the user's ID and name of
            // entry position-1 as the "userID" and "userName" extras.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext, UserPredictionListActivity.class);
                    intent.putExtra("userID",  dataList.get(getAdapterPosition()-1).getID());
                    intent.putExtra("userName",  dataList.get(getAdapterPosition()-1).getUserName());
                    mContext.startActivity(intent);
                }
            });
        }
    }
    /**
     * Holds the header layout, which needs no binding.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
