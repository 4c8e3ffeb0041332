/*
 * Shows a user's message list in a RecyclerView with one header row at adapter position 0, so each
 * data row at position p reads dataList index p-1. Tapping a row opens ShowUrlActivity with a web
 * page URL built from Utils.WebUrl, the item's shop or message id and the stored userID. Either
 * cancel control calls DelDialog, which checks the stored "IsVip" flag. A non-member is offered
 * PayPortalActivity; for anyone else, confirming sends DelUserMsg to the server and at once drops
 * the row from the caller's list through removeData, without waiting for the reply.
 */
package cn.melratro.dingwei.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.Data.BtUserMsgListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.UI.ShowUrlActivity;
import cn.melratro.dingwei.UI.PayPortalActivity;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MImageGetter;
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

public class UserMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, held by reference and edited in place by removeData; null is counted as
     * empty by getItemCount.
     */
    private List<BtUserMsgListData.DataBean> dataList;
    private Context mContext;

    private final android.view.LayoutInflater mLayoutInflater;


    /**
     * View type for the single header row; every other row gets the base class default type, which
     * onCreateViewHolder maps to the item layout.
     */
    private int TYPE_HEADER = 1001;

    public UserMsgListAdapter(@NonNull Context context, @Nullable List<BtUserMsgListData.DataBean> dataList) {

        this.dataList = dataList;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER){

            View view = mLayoutInflater.inflate(R.layout.head_shop_list_linear, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = mLayoutInflater.inflate(R.layout.item_user_msg, parent, false);
        return new UserListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyLog.e("onBindViewHolder position"+String.valueOf(position));
        // position 0 is the header, data items are shifted by one
        if (position > 0) {
            UserListHolder userListHolder = (UserListHolder) holder;
            BtUserMsgListData.DataBean dataBean = dataList.get(position - 1);
            // The creator name is the default label, replaced below only for the two key types
            // whose shop id differs from the user id.
            userListHolder.userNameTv.setText(dataBean.getCreateManName());

            // For keyType "商铺" the label becomes "商铺:" plus the shop name; for "动态" it becomes
            // "动态:" plus the shop message text.
            if (dataBean.getKeyType().equals("商铺")) {
                if ((! dataBean.getShopID().equals(dataBean.getUserID()))) {
                    userListHolder.userNameTv.setText("商铺:" + dataBean.getShopName());
                }
            }

            if (dataBean.getKeyType().equals("动态")) {
                if ((! dataBean.getShopID().equals(dataBean.getUserID()))) {
                    userListHolder.userNameTv.setText("动态:" + dataBean.getShopMsg());
                }
            }

            // The comment is parsed as HTML; MImageGetter supplies drawables for img tags, and no
            // custom tag handler is given.
            userListHolder.msgDescTv.setText(Html.fromHtml(dataBean.getComment(), new MImageGetter(userListHolder.msgDescTv, mContext), null));

            // Example: a flower count of 5 shows as "5赞".
            userListHolder.flower_tv.setText("" + dataBean.getFlowerNum() + "赞");
            userListHolder.time_tv.setText(dataBean.getCreateTimeStr());
            userListHolder.juli_tv.setText(dataBean.getDistanceStr());

            // Glide loads the head image URL into the avatar view asynchronously, scoped to
            // mContext.
            Glide.with(mContext)
                    .load(dataBean.getHeadImg())
                    .into(userListHolder.carImageView);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: three items give 4 rows, and a null list gives 1 row, the
        // header alone.
        return (dataList == null ? 0 : dataList.size())+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    private class UserListHolder extends RecyclerView.ViewHolder {

        private TextView userNameTv,msgDescTv,flower_tv,time_tv,juli_tv;
        private ImageView carImageView,soledImageView;
        private LinearLayout cancelButton_layout;
        private ImageButton cancelButton;

        UserListHolder(@NonNull View itemView) {
            super(itemView);
            userNameTv = itemView.findViewById(R.id.user_name_tv);
            msgDescTv = itemView.findViewById(R.id.msg_desc_tv);
            flower_tv = itemView.findViewById(R.id.flower_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            juli_tv = itemView.findViewById(R.id.juli_tv);
            carImageView = itemView.findViewById(R.id.car_ImageView);
            cancelButton_layout = itemView.findViewById(R.id.cancelButton_layout);
            cancelButton = itemView.findViewById(R.id.cancelButton);

            // Row click maps getAdapterPosition() - 1 to the dataList index, the same offset
            // onBindViewHolder uses.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The stored userID, or "" if none is saved, becomes the UserID query
                    // parameter.
                    String user_id = SPUtils.get(mContext,"userID","").toString();
                    String shop_id = dataList.get(getAdapterPosition() - 1).getKeyID();
                    String shop_type = dataList.get(getAdapterPosition() - 1).getKeyType();

                        Intent intent = new Intent(mContext, ShowUrlActivity.class);
                        intent.putExtra("realtitle", dataList.get(getAdapterPosition() - 1).getShopName());
                        intent.putExtra("content", dataList.get(getAdapterPosition() - 1).getComment());
                        intent.putExtra("logo", dataList.get(getAdapterPosition() - 1).getHeadImg());
                        // Example: shopID "S1" and userID "U1" give Utils.WebUrl +
                        // "/Shop/Detail/S1?UserID=U1"; a "动态" item uses "/Shop/Msg/" with its shop
                        // message id. For any other keyType no activity is started.
                        if (shop_type.equals("商铺")) {
                            intent.putExtra("title", "商品详情");
                            intent.putExtra("url", Utils.WebUrl + "/" + "Shop/Detail/" + dataList.get(getAdapterPosition() - 1).getShopID()
                                    + "?UserID=" + user_id);
                            mContext.startActivity(intent);
                        }else if (shop_type.equals("动态")){
                            intent.putExtra("title", "商品动态");
                            intent.putExtra("url", Utils.WebUrl + "/" + "Shop/Msg/" + dataList.get(getAdapterPosition() - 1).getShopMsgID()
                                    + "?UserID=" + user_id);
                            mContext.startActivity(intent);
                        }
                }
            });

            // The cancel layout and the cancel button both pass the item's server ID and its
            // dataList index to DelDialog.
            cancelButton_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UserMsgListAdapter.this.DelDialog(dataList.get(getAdapterPosition()-1).getID(), getAdapterPosition()-1);

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UserMsgListAdapter.this.DelDialog(dataList.get(getAdapterPosition()-1).getID(), getAdapterPosition()-1);

                }
            });
        }

    }

    /**
     * del_msg_id is sent to the server, while rowid is the dataList index (adapter position minus
     * one) removed locally.
     */
    public void DelDialog(String del_msg_id, int rowid) {
        // Only an exact "N" triggers the membership prompt; a missing value reads as "" and goes
        // to the delete confirmation.
        if (SPUtils.get(mContext,"IsVip","").toString().equals("N")){
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("此功能仅对会员开放，请充值！")
                    .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent();
                            intent.setClass(mContext, PayPortalActivity.class);
                            mContext.startActivity(intent);

                        }
                    }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing
                }
            }).create().show();
        } else {
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("确认删除吗？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The toast and the local removal happen right after the request is
                            // started, so the row disappears whatever the server answers.
                            ToastUtil.showMessage(mContext,"已删除此信息！");
                            DelUserMsg(del_msg_id);
                            removeData(rowid);
                        }
                    }).setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing
                }
            }).create().show();
        }
    }

    /**
     * Takes a dataList index, removes that entry from the shared list, then notifyDataSetChanged
     * rebinds every row against the shortened list.
     */
    public void removeData(int position) {
        dataList.remove(position);
        //删除动画
        notifyItemRemoved(position);
        //刷新数据
        notifyDataSetChanged();
    }

    /**
     * Posts {"ID": del_msg_id} as an application/json body via the Retrofit service; the request
     * runs on the io scheduler and the callbacks run on the main thread.
     */
    void DelUserMsg(String del_msg_id) {
        try {
            JSONObject itemValue = new JSONObject();
            itemValue.put("ID", del_msg_id);

            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json"), itemValue.toString());

            JsonUtil.getRetrofit().DelUserMsg(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {//请求完成

                        }

                        // A failed delete is told to the user.
                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<BoolData> data) {
                            // Result.isError() is true when no HTTP response arrived; otherwise
                            // the body is read, and any status other than 200 shows the server's
                            // errorMessage.
                            if (!data.isError()) {
                                BoolData boolData = data.response().body();
                                if (boolData.getStatus() != 200){
                                    ToastUtil.showLongMessage(MyApplication.getContext(),""+boolData.getErrorMessage());
                                }
                            } else {
                                // A transport-level error is routed to onError, which tells the user.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            // Failures while building the JSON or the request are only printed; the user sees no
            // message.
            e.printStackTrace();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user; for
     * example, "123" becomes the URI tel:123.
     */
    private void CallPhone(String phone_no){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL); //android.intent.action.CALL需要权限
        intent.setData(Uri.parse("tel:"+phone_no));
        mContext.startActivity(intent);
    }

    /**
     * The header has no views to bind; onBindViewHolder skips position 0.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
