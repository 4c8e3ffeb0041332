/*
 * Shows the shops the user follows as rows beneath a single header row. Position 0 is always the
 * header and position n shows dataList item n-1, which is why the count is the list size plus one.
 * Each row shows the shop's name, status, opening hours and the time it was followed. The status
 * text is red when it reads "营业中" and gray otherwise. Tapping a row opens ShopInfoActivity with
 * the shop's UserID, ShopID and ShopName as extras.
 */
package cn.melratro.dingwei.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Data.BtShopListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.UI.ShopInfoActivity;
import cn.melratro.dingwei.Util.MyLog;

import java.util.List;

public class FocusShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BtShopListData.DataBean> dataList;
    private Context mContext;
    /**
     * View type used only for position 0. Every other position keeps the default type from
     * RecyclerView, which is 0.
     */
    private int TYPE_HEADER = 1001;
    private final LayoutInflater mLayoutInflater;

    public FocusShopListAdapter(Context context, List<BtShopListData.DataBean> dataList) {
        this.dataList = dataList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout has nothing bound to it, so its holder only wraps the view.
        if (viewType == TYPE_HEADER) {
            View itemView = mLayoutInflater.inflate(R.layout.head_focus_shoplist_linear, parent, false);
            return new HeaderViewHolder(itemView);
        } else {
            View itemView = mLayoutInflater.inflate(R.layout.item_focus, parent, false);
            return new UserListHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyLog.e("onBindViewHolder position" + String.valueOf(position));
        // Position 0 is the header and has no data, so it is skipped.
        if (position > 0) {
            UserListHolder shopHolder = (UserListHolder) holder;
            // Shifted by one for the header: position 1 shows dataList item 0.
            BtShopListData.DataBean saveCarData = dataList.get(position - 1);
            shopHolder.shopNameTv.setText(saveCarData.getShopName());
            shopHolder.status_tv.setText(saveCarData.getShopStatus());
            // Hours are joined with a dash, e.g. begin "09:00" and end "21:00" show as
            // "09:00-21:00".
            shopHolder.time_tv.setText(saveCarData.getShopBeginTime() + "-" + saveCarData.getShopEndTime());
            shopHolder.focus_time_tv.setText(saveCarData.getFocusCreateTimeStr());
            // Putting the constant first means a null status takes the gray branch instead of
            // throwing.
            if ("营业中".equals(saveCarData.getShopStatus())) {
                shopHolder.status_tv.setTextColor(Color.RED);
            } else {
                shopHolder.status_tv.setTextColor(Color.GRAY);
            }

        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the header.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    private class UserListHolder extends RecyclerView.ViewHolder {
        private TextView shopNameTv, status_tv, time_tv, focus_time_tv;

        UserListHolder(View itemView) {
            super(itemView);

            shopNameTv = itemView.findViewById(R.id.shop_name_tv);
            status_tv = itemView.findViewById(R.id.status_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            focus_time_tv = itemView.findViewById(R.id.focus_time_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShopInfoActivity.class);
                    // NEW_TASK lets startActivity work when mContext is not an Activity.
                    // EXCLUDE_FROM_RECENTS keeps a task started this way out of the recent-apps
                    // list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // The header offset is subtracted again here, so the extras come from the same
                    // item the row displays.
                    intent.putExtra("UserID", dataList.get(getAdapterPosition() - 1).getUserID());
                    intent.putExtra("ShopID", dataList.get(getAdapterPosition() - 1).getID());
                    intent.putExtra("ShopName", dataList.get(getAdapterPosition() - 1).getShopName());
                    mContext.startActivity(intent);
                }
            });

        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void CallPhone(final String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        mContext.startActivity(intent);
    }
}
