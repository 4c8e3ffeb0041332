/*
 * Shows a list of shops in a RecyclerView under one fixed header row at position 0, and lets the
 * user view, call or hide each shop. onBindViewHolder fills rows past the header from dataList at
 * position minus one, colors the status text and loads the head image with Glide. A row tap opens
 * ShowUrlActivity on the shop's message page, and the contact text opens the dialer through
 * CallPhone. Either cancel control asks for confirmation, then AddNoCare posts the hide request
 * and removeData drops the row. AddNoCare runs the Retrofit call on an io thread and reports
 * failures by toast on the main thread.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.Data.BtShopListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.UI.ShowUrlActivity;
import cn.melratro.dingwei.Util.JsonUtil;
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

public class ShopMessageListFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so removeData also removes items from the list object the caller passed
     * in.
     */
    private List<BtShopListData.DataBean> dataList;
    private Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * Any value other than 0 works, since non-header rows keep the base class's type 0.
     */
    private int TYPE_HEADER = 1001;

    public ShopMessageListFragmentAdapter(Context context, List<BtShopListData.DataBean> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType ==  TYPE_HEADER) {
            view = mLayoutInflater.inflate(R.layout.head_shop_list_linear, viewGroup, false);
            return new ShopMessageListFragmentAdapter.HeaderViewHolder(view);
        }

        view = mLayoutInflater.inflate(R.layout.item_shop_message_fragment, viewGroup, false);

        return new UserListHolder(view);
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
            UserListHolder holder = (UserListHolder) viewHolder;

            // The header takes position 0, so row n shows dataList.get(n - 1); position 1 shows
            // the first shop.
            BtShopListData.DataBean dataBean = dataList.get(position - 1);

            holder.shopNameTv.setText(dataBean.getShopName());
            holder.shopDescTv.setText(dataBean.getShopMsg());
            holder.status_tv.setText(dataBean.getShopStatus());
            // Opening and closing times are joined with a hyphen; for example, 09:00 and 21:00
            // become 09:00-21:00.
            holder.time_tv.setText(dataBean.getShopBeginTime() + "-" + dataBean.getShopEndTime());
            holder.rata_tv.setText(dataBean.getShopRate());
            // City and district are joined with no separator between them.
            holder.msg_time_tv.setText( dataBean.getShopCity() + dataBean.getShopDistrict());
            holder.juli_tv.setText(dataBean.getDistanceStr());

            // Glide ties the request to the ImageView, so an earlier load started for a recycled
            // holder gives way to this one.
            Glide.with(mContext).load(dataBean.getShopHeadImg()).into(holder.carImageView);


            // Holders are rebound to other shops, so both branches set a color. Only the exact
            // status "营业中" turns red; anything else, including null, is gray.
            if ("营业中".equals(dataBean.getShopStatus())) {
                holder.status_tv.setTextColor( Color.RED );
            }
            else {
                holder.status_tv.setTextColor(  Color.GRAY );
            }
        }
    }

    /**
     * Holds one shop row's views and wires its four click paths. Each handler recomputes the data
     * index from getAdapterPosition minus one at click time.
     */
    private class UserListHolder extends RecyclerView.ViewHolder {

        private TextView shopNameTv;
        private TextView shopDescTv;
        private TextView status_tv;
        private TextView time_tv;
        private TextView rata_tv;
        private TextView msg_time_tv;
        private TextView conn_shop_tv;
        private TextView juli_tv;

        private ImageView carImageView;
        private ImageView soledImageView;

        private LinearLayout cancelButton_layout;
        private ImageButton cancelButton;

        UserListHolder(@NonNull View view) {
            super(view);

            shopNameTv = view.findViewById(R.id.shop_name_tv);
            shopDescTv = view.findViewById(R.id.shop_desc_tv);
            status_tv = view.findViewById(R.id.status_tv);
            time_tv = view.findViewById(R.id.time_tv);
            rata_tv = view.findViewById(R.id.rata_tv);
            msg_time_tv = view.findViewById(R.id.msg_time_tv);
            conn_shop_tv = view.findViewById(R.id.conn_shop_tv);
            juli_tv = view.findViewById(R.id.juli_tv);

            carImageView = view.findViewById(R.id.car_ImageView);

            cancelButton_layout = view.findViewById(R.id.cancelButton_layout);
            cancelButton = view.findViewById(R.id.cancelButton);

            // A tap on the row opens ShowUrlActivity with this shop's details. The user id comes from
            // SPUtils and defaults to an empty string.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read on every tap, so a user id saved after the list was built is still
                    // picked up.
                    String userId = SPUtils.get(mContext, "userID", "").toString();
                    Intent intent = new Intent(mContext, ShowUrlActivity.class);
                    intent.putExtra("title", "商品动态");
                    intent.putExtra("realtitle", dataList.get(getAdapterPosition() - 1).getShopName());
                    intent.putExtra("content", dataList.get(getAdapterPosition() - 1).getShopMsg());
                    intent.putExtra("logo", dataList.get(getAdapterPosition() - 1).getShopHeadImg());
                    // The page URL is the shop's message path plus the user id as a query
                    // parameter; with ID 42 and user 7 it is Utils.WebUrl followed by
                    // /Shop/Msg/42?UserID=7.
                    intent.putExtra("url", Utils.WebUrl + "/Shop/Msg/" + dataList.get(getAdapterPosition() - 1).getID() + "?UserID=" + userId);
                    mContext.startActivity(intent);
                }
            });

            conn_shop_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the telephone field of the shop in the tapped row.
                    CallPhone(dataList.get(getAdapterPosition() - 1).getShopTelephone());
                }
            });

            // The layout and the button below each open the same confirmation, so a tap on either
            // hides the shop.
            cancelButton_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext)

                            .setTitle("提示")
                            .setMessage("确认屏蔽:" + dataList.get(getAdapterPosition() - 1).getShopName() + " 吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.showMessage(mContext, "已屏蔽此商品信息！");
                                    // The shop's ShopID, not the row's ID, is sent. It is read
                                    // before removeData takes the item out of dataList.
                                    AddNoCare(dataList.get(getAdapterPosition() - 1).getShopID());
                                    // The row disappears locally at once, without waiting for the
                                    // server's answer to AddNoCare.
                                    removeData(getAdapterPosition() - 1);
                                }
                            })
                            .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                                // Leaving this empty still closes the dialog, since AlertDialog
                                // buttons dismiss it after their listener runs.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                }
            });

            // Same confirmation and hide steps as the layout's listener above.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext)

                            .setTitle("提示")
                            .setMessage("确认屏蔽:" + dataList.get(getAdapterPosition() - 1).getShopName() + " 吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.showMessage(mContext, "已屏蔽此商品信息！");
                                    AddNoCare(dataList.get(getAdapterPosition() - 1).getShopID());
                                    removeData(getAdapterPosition() - 1);
                                }
                            })
                            .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                }
            });
        }
    }

    private void CallPhone(String telephone) {

        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + telephone));
        mContext.startActivity(intent);
    }

    /**
     * position is a dataList index, as the confirm handlers pass adapter position minus one.
     * notifyDataSetChanged after notifyItemRemoved rebinds every visible row against the shortened
     * list.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Sends the hide request for the given shop id on behalf of the stored user. The outcome is
     * reported only by toast when something goes wrong, and nothing is returned to the caller.
     */
    void AddNoCare(String id) {

        try {
            String userId = SPUtils.get(mContext, "userID", "").toString();

            // The request body is a JSON object with UserID and ShopID, for example
            // {"UserID":"7","ShopID":"15"}.
            JSONObject postData = new JSONObject();
            postData.put("UserID", userId);
            postData.put("ShopID", id );


            RequestBody body = RequestBody.create(MediaType.parse("application/json"), postData.toString());

            // The call runs on an io thread and its callbacks run on the main thread, where the
            // toasts must be shown.
            JsonUtil.getRetrofit().AddNoCare(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached for transport failures and when onNext finds an error
                            // Result; the toast uses the application context.
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<BoolData> myResult) {
                            // isError is true when the call failed before any response arrived.
                            // Otherwise the body's status decides, and any value other than 200
                            // shows the server's error message.
                            if (!myResult.isError()) {
                                BoolData data = myResult.response().body();
                                if (data.getStatus() != 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), data.getErrorMessage() + "");
                                }
                            }
                            else {
                                // onError tells the user of a transport failure.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            // Failures while building the JSON or starting the call are printed and otherwise
            // ignored, and the caller still removes the row.
            e.printStackTrace();
        }
    }
}
