/*
 * Shows a scrollable list of user letters under a fixed header row, where adapter position n (n ≥
 * 1) displays dataList entry n-1. Each row shows the sender, an HTML comment with inline images,
 * the time, the distance and a head image. Tapping a row opens a web detail page, and the phone
 * text opens the dialer. The delete controls go through DelDialog. DelDialog either sends
 * non-members to the payment screen or, once confirmed, fires a server delete through
 * DelUserLetter and drops the row from the shared list at once.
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
import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.Data.BtUserLetterListData;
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

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserLetterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;//上下文
    private List<BtUserLetterListData.DataBean> dataList;
    private final LayoutInflater mLayoutInflater;
    /**
     * View type for position 0. It only needs to differ from the 0 that RecyclerView's default
     * getItemViewType returns for every other row.
     */
    private int TYPE_HEADER = 1001;
    // 构造函数，传入数据
    public UserLetterListAdapter(Context context, List<BtUserLetterListData.DataBean> mDataList) {
        dataList = mDataList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header layout has no bound data, so it gets a bare HeaderViewHolder.
        if (viewType == TYPE_HEADER) {
            View itemView = mLayoutInflater.inflate(R.layout.head_shop_list_linear, parent, false);
            return new HeaderViewHolder(itemView);
        } else {
            View itemView = mLayoutInflater.inflate(R.layout.item_user_msg, parent, false);
            return new UserLetterListAdapter.UserListHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyLog.e("onBindViewHolder position" + String.valueOf(position));
        // Position 0 is the header and is left untouched. For example, position 3 is bound from
        // dataList index 2.
        if(position > 0){
            UserListHolder viewHolder=(UserListHolder)holder;
            BtUserLetterListData.DataBean ItemData = dataList.get(position-1);
            viewHolder.userNameTv.setText(ItemData.getCreateManName());
            // The comment is parsed as HTML. Its images are fetched through an MImageGetter tied
            // to this TextView, so they appear in the text.
            viewHolder.msgDescTv.setText(Html.fromHtml(ItemData.getComment(),new MImageGetter(viewHolder.msgDescTv, mContext),null));
            viewHolder.flower_tv.setText("电话联系");
            viewHolder.time_tv.setText(ItemData.getCreateTimeStr());
            viewHolder.juli_tv.setText(ItemData.getDistanceStr());
            // Glide loads the head image asynchronously and cancels any earlier load into the same
            // recycled ImageView.
            Glide.with(mContext)
                    .load(ItemData.getHeadImg())
                    .into(viewHolder.carImageView);
        }
    }
    // 获取数据的数量
    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still yields one row.
        return dataList.size()+1;
    }
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Every non-header row falls to the default type, which onCreateViewHolder routes to the
        // item layout.
        return super.getItemViewType(position);
    }
    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    private class UserListHolder extends RecyclerView.ViewHolder {
        private TextView userNameTv;
        private TextView msgDescTv;
        private TextView flower_tv;
        private TextView juli_tv;
        private TextView time_tv;
        private ImageView carImageView;
        private LinearLayout cancelButton_layout;
        private ImageButton cancelButton;
        private ImageView soledImageView;
        UserListHolder(View view) {
            super(view);
            userNameTv = view.findViewById(R.id.user_name_tv);
            msgDescTv = view.findViewById(R.id.msg_desc_tv);
            flower_tv = view.findViewById(R.id.flower_tv);
            time_tv = view.findViewById(R.id.time_tv);
            juli_tv = view.findViewById(R.id.juli_tv);
            carImageView = view.findViewById(R.id.car_ImageView);
            cancelButton_layout = view.findViewById(R.id.cancelButton_layout);
            cancelButton = view.findViewById(R.id.cancelButton);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user ID comes from shared preferences, with an empty-string default when
                    // unset.
                    String userid= SPUtils.get(mContext, "userID","").toString();
                    Intent intent=new Intent(mContext, ShowUrlActivity.class);
                    intent.putExtra("realtitle",  dataList.get(getAdapterPosition()-1).getShopName());
                    intent.putExtra("content",  dataList.get(getAdapterPosition()-1).getComment());
                    intent.putExtra("logo", dataList.get(getAdapterPosition()-1).getHeadImg());
                    intent.putExtra("title", "商品详情");
                    // For shop ID 42 and user ID 7 this builds WebUrl +
                    // "/Shop/Detail/42?UserID=7".
                    intent.putExtra("url", Utils.WebUrl + "/Shop/Detail/"+dataList.get(getAdapterPosition()-1).getShopID()+"?UserID="+ userid);
                    mContext.startActivity(intent);
                }
            });
            flower_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CallPhone(dataList.get(getAdapterPosition()-1).getTelephone());
                }
            });
            // The layout and the button inside it open the same dialog, so a tap on either area
            // works.
            cancelButton_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DelDialog(dataList.get(getAdapterPosition()-1).getID(),getAdapterPosition()-1);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DelDialog(dataList.get(getAdapterPosition()-1).getID(),getAdapterPosition()-1);
                }
            });
        }
    }

     /**
      * Gates deletion on membership, then confirms it. ID is the server key, and index is the
      * position in dataList, not the adapter position.
      */
     public void DelDialog(String ID,int index){
         String str= SPUtils.get(mContext, "IsVip", "").toString();
         // Only a stored value of exactly "N" shows the recharge prompt. Any other value,
         // including an unset key, goes to the delete confirmation.
         if(str.equals("N")){
             new AlertDialog.Builder(mContext)
                     .setTitle("提示")
                     .setMessage("此功能仅对会员开放，请充值！")
                     .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                             Intent intent=new Intent();
                             intent.setClass(mContext, PayPortalActivity.class);
                             mContext.startActivity(intent);
                         }
                     })
                     .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                         }
                     }).create().show();
         }
         else{
             new AlertDialog.Builder(mContext)
                     .setTitle("提示")
                     .setMessage("确认删除吗？")
                     .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                             // The toast, the server request and the local removal happen in
                             // sequence. The row is removed without waiting for the server's
                             // reply.
                             ToastUtil.showMessage(mContext, "已删除此信息！");
                             DelUserLetter(ID);
                             removeData(index);
                         }
                     })
                     .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                         }
                     }).create().show();
         }
    }
    /**
     * Removes the entry from the shared list that the click handlers index into.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
        // A full refresh follows, so every row is rebound after the removal.
        notifyDataSetChanged();
    }
    /**
     * Sends the delete request asynchronously. Results reach the user only as toasts, and the list
     * is not touched here.
     */
    void DelUserLetter(String id){
        try {
            JSONObject jsonParamObj = new JSONObject();
            jsonParamObj.put("ID",id);
            // The body is a JSON object with a single "ID" field, sent as application/json.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParamObj.toString());
            Observable<Result<BoolData>> call = JsonUtil.getRetrofit().DelUserLetter(requestBody);
            // The network call runs on the IO scheduler, and the callbacks run on the main thread
            // so they can show toasts.
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }
                        @Override
                        public void onNext(Result<BoolData> dataResult) {
                            if(!dataResult.isError()){
                                BoolData data= dataResult.response().body();
                                // A status of 200 is silent. Any other status shows the server's
                                // error message, and the string concatenation prints "null" when
                                // that message is absent.
                                if(data.getStatus()==200){
                                }else{
                                    ToastUtil.showLongMessage(MyApplication.getContext(),data.getErrorMessage()+"");
                                }
                            }else {
                                // Transport-level errors are routed to onError, which tells the user.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            // Failures while building the JSON or the call are only printed, so the user gets no
            // feedback for them.
            e.printStackTrace();
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in. The user must still place the call.
     */
    private void CallPhone(String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+phone));
        mContext.startActivity(intent);
    }
}
