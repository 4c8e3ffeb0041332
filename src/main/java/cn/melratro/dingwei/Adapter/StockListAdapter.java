/*
 * Shows stocks in a RecyclerView under one fixed header row at position 0, with row n bound from
 * dataList.get(n - 1). Each row shows the stock name, its up/down label colored by direction, and
 * the two people counts. A tap on a row opens StockDetailActivity for that stock's code.
 */
package cn.melratro.dingwei.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Data.StockListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.UI.StockDetailActivity;

import java.util.List;

public class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<StockListData.DataBean> dataList;

    private Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * Only has to differ from 0, which the base class returns for every data row.
     */
    private int TYPE_HEADER = 1001;

    public StockListAdapter(Context context, List<StockListData.DataBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType ==  TYPE_HEADER) {
            view = mLayoutInflater.inflate(R.layout.head_stocklist_linear, viewGroup, false);
            return new StockListAdapter.HeaderViewHolder(view);
        }

        view = mLayoutInflater.inflate(R.layout.item_stock_list, viewGroup, false);

        return new StockListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Position 0 is the header and has no data to bind.
        if (position > 0) {
            StockListData.DataBean bean = dataList.get(position - 1);

            StockListHolder holder = (StockListHolder) viewHolder;

            holder.stockNameTv.setText(bean.getStockName());

            // Only the exact label "涨" is red; any other value, including null, is green. Both
            // branches set a color because holders are reused.
            if ("涨".equals(bean.getIsUp())) {
                holder.stockUpNumTv.setTextColor( Color.RED );
            }
            else {
                holder.stockUpNumTv.setTextColor(  Color.GREEN );
            }

            // The same getIsUp value serves both as the shown label and as the color test above.
            holder.stockUpNumTv.setText(bean.getIsUp());
            // Both counts get the "人" suffix; a value of 12 shows as 12人.
            holder.stockUpPeopleNumTv.setText(bean.getStockNum_z() + "人");
            holder.stockDownPeopleNumTv.setText(bean.getStockNum_d() + "人");
        }
    }

    @Override
    public int getItemCount() {
        // one extra row for the header at position 0
        return dataList.size() + 1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    private class StockListHolder extends RecyclerView.ViewHolder {

        private TextView stockNameTv;
        private TextView stockUpNumTv;
        private TextView stockUpPeopleNumTv;
        private TextView stockDownPeopleNumTv;

        /**
         * The click listener reads getAdapterPosition when tapped and subtracts one for the
         * header, so row 3 opens the stock at dataList index 2.
         */
        private StockListHolder(@NonNull View view) {
            super(view);

            stockNameTv = view.findViewById(R.id.stock_name_tv);
            stockUpNumTv = view.findViewById(R.id.stock_up_num_tv);
            stockUpPeopleNumTv = view.findViewById(R.id.stock_up_people_num_tv);
            stockDownPeopleNumTv = view.findViewById(R.id.stock_down_people_num_tv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StockDetailActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not
                    // an activity. FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps a task started this
                    // way off the recent-apps screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("StockCode", dataList.get(getAdapterPosition() - 1).getStockCode());

                    mContext.startActivity(intent);
                }
            });
        }
    }
}
