/*
 * Shows shop entries below a fixed header at adapter position 0, so adapter position p maps to
 * dataList index p - 1 in binding and in every click handler. Each row shows name, description,
 * status, hours, rating, location and distance, plus a head image loaded through Glide. Three
 * kinds of tap are wired in the holder: the row opens ShowUrlActivity with the shop's details and
 * a detail URL; the contact text opens the dialer with the shop's phone; either cancel control
 * asks for confirmation, then sends the block request through AddNoCare and drops the row locally
 * with removeData. The stored user ID from SPUtils is used both in the detail URL and in the block
 * request.
 */
package cn.melratro.dingwei.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.Data.BtShopListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.UI.ShowUrlActivity;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;

import com.bumptech.glide.Glide;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference; removeData removes from this same list.
     */
    private List<BtShopListData.DataBean> dataList;
    private Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * View type for the header row at position 0; all other positions use super's default type.
     */
    private int TYPE_HEADER = 1001;

    public ShopListAdapter(Context context, List<BtShopListData.DataBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            View view = mLayoutInflater.inflate(R.layout.head_shop_list_linear, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_tejia_car, parent, false);
            return new UserListHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Logs every bind, including the header at position 0.
        MyLog.e("onBindViewHolder position" + String.valueOf(position));
        // The header has nothing to bind; position 1 reads dataList index 0.
        if (position > 0) {
            UserListHolder tmpHolder = (UserListHolder) holder;
            BtShopListData.DataBean item = dataList.get(position - 1);
            tmpHolder.shopNameTv.setText(item.getShopName());
            tmpHolder.shopDescTv.setText(item.getShopDesc());
            tmpHolder.status_tv.setText(item.getShopStatus());
            // Hours are joined with a dash, e.g. begin "9:00" and end "21:00" give "9:00-21:00".
            tmpHolder.time_tv.setText(item.getShopBeginTime() + "-" + item.getShopEndTime());
            tmpHolder.rata_tv.setText(item.getShopRate());
            // City and district are joined with no separator.
            tmpHolder.find_shop_tv.setText(item.getShopCity() + item.getShopDistrict());
            tmpHolder.juli_tv.setText(item.getDistanceStr());
            // Glide loads the image asynchronously into this row's ImageView.
            Glide.with(mContext).load(item.getShopHeadImg()).into(tmpHolder.carImageView);

            // Only the exact status literal is red; any other status, null included, is gray.
            if ("营业中".equals(item.getShopStatus())) {
                tmpHolder.status_tv.setTextColor(Color.RED);
            } else {
                tmpHolder.status_tv.setTextColor(Color.GRAY);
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

    /**
     * Callers pass a dataList index, not an adapter position. The item is removed from the list
     * first, then both notifications are sent, and the second one rebinds every row.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    private class UserListHolder extends RecyclerView.ViewHolder {

        private TextView shopNameTv;
        private TextView shopDescTv;
        private TextView status_tv;
        private TextView time_tv;
        private TextView rata_tv;
        private TextView find_shop_tv;
        private TextView conn_shop_tv;
        private TextView juli_tv;
        private ImageView carImageView;
        private ImageView soledImageView;
        private LinearLayout cancelButton_layout;
        private ImageButton cancelButton;

        UserListHolder(View itemView) {
            super(itemView);
            shopNameTv = itemView.findViewById(R.id.shop_name_tv);
            shopDescTv = itemView.findViewById(R.id.shop_desc_tv);
            status_tv = itemView.findViewById(R.id.status_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            rata_tv = itemView.findViewById(R.id.rata_tv);
            find_shop_tv = itemView.findViewById(R.id.find_shop_tv);
            conn_shop_tv = itemView.findViewById(R.id.conn_shop_tv);
            juli_tv = itemView.findViewById(R.id.juli_tv);
            carImageView = itemView.findViewById(R.id.car_ImageView);
            // The layout and the button inside it get identical confirm-and-block handlers.
            cancelButton_layout = itemView.findViewById(R.id.cancelButton_layout);

            cancelButton = itemView.findViewById(R.id.cancelButton);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Falls back to an empty user ID when none is stored.
                    String userID = SPUtils.get(mContext, "userID", "").toString();
                    Intent intent = new Intent(mContext, ShowUrlActivity.class);
                    intent.putExtra("title", "商品详情");
                    intent.putExtra("realtitle", dataList.get(getAdapterPosition() - 1).getShopName());
                    intent.putExtra("content", dataList.get(getAdapterPosition() - 1).getShopDesc());
                    intent.putExtra("logo", dataList.get(getAdapterPosition() - 1).getShopHeadImg());
                    // URL is WebUrl + "/Shop/Detail/" + the shop owner's UserID + "?UserID=" + the
                    // current user, e.g. owner "42" and user "7" give WebUrl +
                    // "/Shop/Detail/42?UserID=7".
                    intent.putExtra("url", Utils.WebUrl + "/Shop/Detail/" + dataList.get(getAdapterPosition() - 1).getUserID() + "?UserID=" + userID);
                    mContext.startActivity(intent);
                }
            });

            conn_shop_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The phone number comes from the row's data item; CallPhone only opens the
                    // dialer.
                    CallPhone(dataList.get(getAdapterPosition() - 1).getShopTelephone());
                }
            });
            cancelButton_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nothing is sent or removed until the positive button is pressed; the
                    // negative button only closes the dialog.
                    new AlertDialog.Builder(mContext).setTitle("提示")
                            .setMessage("确认屏蔽:" + dataList.get(getAdapterPosition() - 1).getShopName() + "吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.showMessage(mContext, "已屏蔽此商品信息！");
                                    // The ID is read before removeData shifts the list; reversing
                                    // these two calls would send the next row's ID.
                                    AddNoCare(dataList.get(getAdapterPosition() - 1).getID());
                                    removeData(getAdapterPosition() - 1);
                                }
                            }).setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create()
                            .show();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext).setTitle("提示")
                            .setMessage("确认屏蔽:" + dataList.get(getAdapterPosition() - 1).getShopName() + "吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.showMessage(mContext, "已屏蔽此商品信息！");
                                    // Same order as the layout handler: send the block request
                                    // with this row's ID, then remove the row.
                                    AddNoCare(dataList.get(getAdapterPosition() - 1).getID());
                                    removeData(getAdapterPosition() - 1);
                                }
                            }).setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create()
                            .show();
                }
            });
        }
    }

    /**
     * Posts a JSON body with UserID and ShopID through Retrofit, subscribing on the IO scheduler
     * and observing on the main thread. The row is removed locally without waiting for this
     * response.
     */
    void AddNoCare(String ID) {
        try {
            String userID = SPUtils.get(mContext, "userID", "").toString();
            JSONObject params = new JSONObject();
            params.put("UserID", userID);
            params.put("ShopID", ID);
            // The JSON object is sent as its string form with an application/json content type.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
            JsonUtil.getRetrofit().AddNoCare(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Result<BoolData> rs) {
                            // Result.isError is true when the call failed without a response; that
                            // case is passed to onError.
                            if (!rs.isError()) {
                                BoolData boolData = rs.response().body();
                                // Any body status other than 200 shows the server's error message
                                // in a long toast using the application context.
                                if (boolData.getStatus() != 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "" + boolData.getErrorMessage());
                                }
                            } else {
                                onError(new InternalError("异常"));
                                return;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


    private void CallPhone(String strphonenumber) {

        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        intent.setAction(Intent.ACTION_DIAL); // android.intent.action.DIAL
        // The number is turned into a tel: URI, e.g. "12345" becomes "tel:12345".
        intent.setData(Uri.parse("tel:" + strphonenumber));//   tel为小写
        mContext.startActivity(intent);
    }
}
