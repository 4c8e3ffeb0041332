/*
 * Shows prediction records in a RecyclerView below a fixed header row at adapter position 0, so
 * adapter position p maps to dataList index p - 1 in every bind and click. getItemViewType marks
 * position 0 as the header, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills data rows with stock name, forecast day, direction and outcome, each coloured by its
 * value. Tapping a data row opens PredictionEditActivity with the record's ID through
 * startActivityForResult with request code 1.
 */
package cn.melratro.dingwei.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Data.PredictionListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.UI.PredictionEditActivity;

import java.util.List;

public class PredictionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed in is kept, not copied, so its owner must call the notify methods after
     * changing it.
     */
    List<PredictionListData.DataBean> dataList;

    private Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * View type for the header; every other position gets super's default type and is treated as a
     * data row.
     */
    private int TYPE_HEADER = 1001;

    public PredictionListAdapter(Context context, List<PredictionListData.DataBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header layout is inflated for viewType 1001 only; any other type becomes a
        // prediction row.
        if (viewType == TYPE_HEADER) {
            View view = mLayoutInflater.inflate(R.layout.header_rv_linear, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_prediction_list, parent, false);
            return new PredictionListHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header and has nothing to bind; position 3 reads dataList index 2.
        if (position > 0) {
            PredictionListHolder tmpHolder = (PredictionListHolder) holder;

            PredictionListData.DataBean item = dataList.get(position - 1);

            tmpHolder.stockNameTv.setText(item.getStockName());

            tmpHolder.timeTv.setText(item.getForecastDayStr());

            tmpHolder.stockUpNumTv.setText(item.getIsUp());

            // The literal is compared first so a null direction does not throw; any value other
            // than the literal, null included, is shown green.
            if ("涨".equals(item.getIsUp())) {
                tmpHolder.stockUpNumTv.setTextColor(Color.RED);
            } else {
                tmpHolder.stockUpNumTv.setTextColor(Color.GREEN);
            }

            // Three outcomes: "Y" and "N" set fixed text and colours, and anything else, including
            // null, falls to the black third text.
            if ("Y".equals(item.getIsRight())) {
                tmpHolder.userIsupTv.setText("正确");
                tmpHolder.userIsupTv.setTextColor(Color.GREEN);
            } else if ("N".equals(item.getIsRight())) {
                tmpHolder.userIsupTv.setText("错误");
                tmpHolder.userIsupTv.setTextColor(Color.RED);
            } else {
                tmpHolder.userIsupTv.setText("未收盘");
                tmpHolder.userIsupTv.setTextColor(Color.BLACK);
            }

        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows one row.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class PredictionListHolder extends RecyclerView.ViewHolder {

        TextView stockNameTv;
        TextView stockUpNumTv;
        TextView userIsupTv;
        TextView timeTv;

        PredictionListHolder(View itemView) {
            super(itemView);

            stockNameTv = itemView.findViewById(R.id.stock_name_tv);
            stockUpNumTv = itemView.findViewById(R.id.stock_up_num_tv);
            userIsupTv = itemView.findViewById(R.id.user_isup_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PredictionEditActivity.class);
                    // Subtracting one undoes the header offset. The cast below needs mContext to
                    // be a FragmentActivity, and the result returns to that activity with request
                    // code 1.
                    intent.putExtra("ID", dataList.get(getAdapterPosition() - 1).getID());
                    ((FragmentActivity) mContext).startActivityForResult(intent, 1);
                }
            });
        }
    }
}
