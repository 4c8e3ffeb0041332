/*
 * Shows a list of shop messages in a RecyclerView with one fixed header row at adapter position 0,
 * so every data row sits one place below its list index. getItemViewType marks position 0 as the
 * header type, onCreateViewHolder inflates the matching layout for each type, and onBindViewHolder
 * fills only the rows past the header from dataList. Tapping a message row opens
 * ShopMessageEditActivity for that message through startActivityForResult on the hosting activity.
 */
package cn.melratro.dingwei.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Data.BtShopMessageListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.UI.ShopMessageEditActivity;

import java.util.List;

public class ShopMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list by reference; items are read at adapter position minus one.
     */
    List<BtShopMessageListData.DataBean> dataList;
    private Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * Only needs to differ from 0, the type the base class returns for every non-header row.
     */
    private int TYPE_HEADER = 1001;

    public ShopMessageListAdapter(Context context, List<BtShopMessageListData.DataBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType ==  TYPE_HEADER) {
            view = mLayoutInflater.inflate(R.layout.header_message_linear, viewGroup, false);
            return new HeaderViewHolder(view);
        }

        view = mLayoutInflater.inflate(R.layout.item_message_list, viewGroup, false);

        return new BtShopMessageListHolder(view);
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

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (position > 0) {
            BtShopMessageListHolder holder = (BtShopMessageListHolder) viewHolder;

            // Header offset: with 3 messages getItemCount is 4, and position 2 shows
            // dataList.get(1).
            BtShopMessageListData.DataBean dataBean = dataList.get(position - 1);
            holder.shop_message_tv.setText(dataBean.getShopMsg());
            holder.shop_message_tv.requestLayout();

            holder.create_time_tv.setText(dataBean.getCreateTimeStr());

            // Concatenating with "" forms a String, so setText shows it as text rather than
            // treating it as a resource id.
            holder.visit_num_tv.setText(dataBean.getVisitNum() + "");
        }
    }

    private class BtShopMessageListHolder extends RecyclerView.ViewHolder {

        TextView shop_message_tv;
        TextView create_time_tv;
        TextView visit_num_tv;

        BtShopMessageListHolder(@NonNull View view) {
            super(view);

            shop_message_tv = view.findViewById(R.id.shop_message_tv);
            create_time_tv = view.findViewById(R.id.create_time_tv);
            visit_num_tv = view.findViewById(R.id.visit_num_tv);

            // The listener reads getAdapterPosition at tap time, so it follows whichever message
            // the holder is bound to when tapped, minus one for the header.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Context given to the constructor must be a FragmentActivity, or the cast
                    // on the start call fails. The message's ID and text go along as extras, and
                    // that activity's onActivityResult receives request code 1 when the editor
                    // finishes.
                    Intent intent = new Intent(mContext, ShopMessageEditActivity.class);
                    intent.putExtra("ID", dataList.get(getAdapterPosition() - 1).getID());
                    intent.putExtra("ShopMsg", dataList.get(getAdapterPosition() - 1).getShopMsg());

                    ((FragmentActivity)mContext).startActivityForResult(intent, 1);
                }
            });
        }
    }
}
