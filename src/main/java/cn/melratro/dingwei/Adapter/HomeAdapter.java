/*
 * Builds the five-row home list for a RecyclerView: an image banner with page dots, then four
 * SmartTable cards fed from separate data lists. Row position alone picks the view type, and
 * onCreateViewHolder maps each type to one of three holder classes. onBindViewHolder converts each
 * bean list into table row objects and wires click handlers. For three of the cards, those
 * handlers check a stored "IsVip" flag before opening a detail activity. Each table card sizes a
 * transparent overlay view to the table's drawn height with a pre-draw listener, so taps anywhere
 * on the table reach the same handler.
 */
package cn.melratro.dingwei.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.melratro.dingwei.Adapter.PagerAdapter.BannerPagerAdapter;
import cn.melratro.dingwei.Data.ForecastUserListData;
import cn.melratro.dingwei.Data.HomeListData;
import cn.melratro.dingwei.Data.StockManTableData;
import cn.melratro.dingwei.Data.StockTableData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.UI.CommonWeb;
import cn.melratro.dingwei.UI.MainActivity;
import cn.melratro.dingwei.UI.PayPortalActivity;
import cn.melratro.dingwei.UI.StockRecommendActivity;
import cn.melratro.dingwei.UI.UserListActivity;
import cn.melratro.dingwei.Util.DensityUtils;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.SystemUtils;

import com.bin.david.form.core.SmartTable;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The row count is fixed at five, and each position always shows the same kind of card. The five
 * lists are only read here; they are kept by reference from the constructor, and there is no
 * setter to replace them.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "HomeAdapter";
    /**
     * Type values equal the row positions 0 to 4, so getItemViewType is an identity mapping for
     * those rows.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_STOCK_RECOMMEND = 1;
    private static final int TYPE_FORECAST7 = 2;
    private static final int TYPE_FORECAST30 = 3;
    private static final int TYPE_MY_FAVORITE = 4;
    /**
     * Banner beans supply the image URL loaded into each page and an optional page URL opened on
     * tap.
     */
    private List<HomeListData.DataBean.HomeBannerListBean> homeBannerList;
    private List<ForecastUserListData.DataBean> forecastReportList7;
    private List<ForecastUserListData.DataBean> forecastReportList30;
    private List<HomeListData.DataBean.MyFavoriteListBean> myFavoriteList;
    private List<HomeListData.DataBean.StockRecommendListBean> stockRecommendList;
    /**
     * Assigned in onCreateViewHolder, before any holder is constructed, because the holder
     * constructors and every click handler read it.
     */
    private Context mContext;
    /**
     * Replaced by a fresh list on each banner bind; the BannerPagerAdapter receives the list built
     * during that bind.
     */
    private List<ImageView> imgList =  new ArrayList<>();
    /**
     * Stays null until the first banner bind. The page-change listener reads this field at
     * selection time, so it always updates the dots of the latest bind.
     */
    private List<ImageView> dotList;
    /**
     * Returned by getItemCount; it must stay in step with the five positions handled in
     * getItemViewType.
     */
    private int count = 5;

    /**
     * Any of the lists may be null here. In that case onBindViewHolder returns early for every row
     * and leaves the inflated layouts unfilled.
     */
    public HomeAdapter(List<HomeListData.DataBean.HomeBannerListBean> homeBannerList,
                       List<ForecastUserListData.DataBean> forecastReportList7,
                       List<ForecastUserListData.DataBean> forecastReportList30,
                       List<HomeListData.DataBean.MyFavoriteListBean> myFavoriteList,
                       List<HomeListData.DataBean.StockRecommendListBean> stockRecommendList) {
        this.homeBannerList = homeBannerList;
        this.forecastReportList7 = forecastReportList7;
        this.forecastReportList30 = forecastReportList30;
        this.myFavoriteList = myFavoriteList;
        this.stockRecommendList = stockRecommendList;
    }

    /**
     * Chooses the card kind purely from position. For example, position 3 returns TYPE_FORECAST30
     * whatever the list contents are.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_BANNER;
            case 1:
                return TYPE_STOCK_RECOMMEND;
            case 2:
                return TYPE_FORECAST7;
            case 3:
                return TYPE_FORECAST30;
            case 4:
                return TYPE_MY_FAVORITE;
            default:
                // Positions past 4 are never requested while count is 5. The base adapter returns
                // 0, which equals TYPE_BANNER.
                return super.getItemViewType(position);
        }
    }

    /**
     * Both table types inflate the same table_view layout; only the holder class differs, which
     * fixes the generic row type of its SmartTable.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        final Context context = parent.getContext();
        // Must come before the holders are created, since their constructors read mContext to
        // compute the table's minimum width.
        mContext = context;
        if (viewType == TYPE_BANNER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_banner,
                    parent, false);
            vh = new BannerViewHolder(itemView);
        } else if(viewType == TYPE_STOCK_RECOMMEND || viewType == TYPE_MY_FAVORITE){
            View itemView = LayoutInflater.from(context).inflate(R.layout.table_view,
                    parent, false);
            vh = new StockTableViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.table_view,
                    parent, false);
            vh = new StockManTableViewHolder(itemView);
        }
        return vh;
    }

    /**
     * Rebuilds the whole card on every bind: table data is converted again and listeners are set
     * again, so nothing from an earlier bind is reused except views kept in the holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // All five lists must be non-null before any row is bound. A single null list leaves every
        // card, the banner included, showing its bare layout.
        if (homeBannerList == null || forecastReportList7 == null || forecastReportList30 == null
                || myFavoriteList == null || stockRecommendList == null) return;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_BANNER:
                final BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                // Fresh lists per bind, and dotLayout is emptied first, so the dots and pages
                // match the current banner list in count and order.
                dotList = new ArrayList<>();
                imgList = new ArrayList<>();
                bannerViewHolder.dotLayout.removeAllViews();
                for (int i = 0; i<homeBannerList.size(); i++) {
                    final HomeListData.DataBean.HomeBannerListBean bannerBean = homeBannerList.get(i);
                    // Each banner gets its own ImageView built in code; the pager adapter later
                    // shows these views as pages.
                    ImageView imageView = new ImageView(mContext);
                    imgList.add(imageView);
                    // Glide loads the image as a bitmap asynchronously into the view, so a page
                    // can appear blank until the load finishes.
                    Glide.with(mContext).load(bannerBean.getImgUrl()).asBitmap().into(imageView);
                    imageView.setClickable(true);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A banner with an empty or null htmlUrl is clickable but does
                            // nothing; otherwise CommonWeb opens with the URL under the "url"
                            // extra.
                            if(!TextUtils.isEmpty(bannerBean.getHtmlUrl())){
                                Intent intent =new Intent(mContext, CommonWeb.class);
                                intent.putExtra("url",bannerBean.getHtmlUrl());
                                mContext.startActivity(intent);
                            }

                        }
                    });
                    ImageView dotIv = new ImageView(mContext);
                    // The dot for the selected page is white and all others dark. The banner binds
                    // at position 0, so with 3 banners 0 % 3 == 0 and the first dot starts white.
                    // The modulo only runs inside the loop, so an empty list never divides by
                    // zero.
                    if (position%homeBannerList.size() == i) {
                        dotIv.setImageResource(R.mipmap.white_dot);
                    } else {
                        dotIv.setImageResource(R.mipmap.dark_dot);
                    }
                    dotList.add(dotIv);
                    bannerViewHolder.dotLayout.addView(dotIv);

                }
                // With a limit of 5, up to five pages on either side of the current one stay
                // attached.
                bannerViewHolder.bannerVp.setOffscreenPageLimit(5);
                // Repaints the dots whenever the pager settles on a page, using the same modulo
                // rule. For example, page 4 with 3 banners gives 4 % 3 = 1, so the second dot
                // turns white.
                bannerViewHolder.bannerVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // With an empty banner list this loop does not run, so no modulo by zero
                        // occurs.
                        for (int i = 0; i < homeBannerList.size(); i++) {
                            if (position % homeBannerList.size() == i) {
                                dotList.get(i).setImageResource(R.mipmap.white_dot);
                            } else {
                                dotList.get(i).setImageResource(R.mipmap.dark_dot);
                            }
                        }
                    }
                });

                ViewGroup.LayoutParams layoutParams = bannerViewHolder.bannerVp.getLayoutParams();


                // The pager is forced to full screen width, whatever the layout file declares.
                layoutParams.width = SystemUtils.getSystemWidth(mContext);
                // The height is a fifth of the width. For example, a 1080-pixel-wide screen gives
                // a 216-pixel banner. Integer division drops any remainder.
                layoutParams.height = layoutParams.width/5;
                bannerViewHolder.bannerVp.setLayoutParams(layoutParams);

                // The adapter is built after the loop, so it receives every page view created in
                // this bind.
                BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(imgList);
                bannerViewHolder.bannerVp.setAdapter(bannerPagerAdapter);
                break;
            case TYPE_STOCK_RECOMMEND:
                final StockTableViewHolder stockRecommendHolder = (StockTableViewHolder) holder;
                stockRecommendHolder.tableTitleTv.setText("今日推荐");
                // Converts the recommendation beans one to one, keeping their order, into rows the
                // SmartTable can render.
                List<StockTableData> stockTableData = new ArrayList<>();
                for (int i = 0;i < stockRecommendList.size(); i++) {
                    HomeListData.DataBean.StockRecommendListBean stockBean = stockRecommendList.get(i);
                    StockTableData stockData = new StockTableData();
                    stockData.setStockName(stockBean.getStockName());
                    stockData.setStockIsUp(stockBean.getIsUp());
                    // The up and down counts are turned into strings with a "人" suffix appended.
                    stockData.setStock_up_people_num(stockBean.getStockNum_z()+"人");
                    stockData.setStock_down_people_num_(stockBean.getStockNum_d()+"人");
                    stockTableData.add(stockData);
                }
                // One listener object is shared by the "more" text and the overlay, so both taps
                // behave the same.
                View.OnClickListener recommandClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String IsVip = SPUtils.get(mContext, "IsVip", "").toString();
                        Log.e(TAG, "IsVip: "+IsVip);
                        // Only the exact stored value "N" triggers the recharge dialog. Any other
                        // value opens StockRecommendActivity directly.
                        if(IsVip.equals("N")){
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("此功能仅对会员开放，请充值！")
                                    .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, PayPortalActivity.class);
                                            mContext.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create().show();
                        }else{
                            // The intent carries no extras; the recommendation screen receives no
                            // data from this card.
                            Intent intent = new Intent(mContext,StockRecommendActivity.class);
                            mContext.startActivity(intent);
                        }

                    }
                };
                // The same handler is attached to both the "more" text and the overlay view.
                stockRecommendHolder.tableMoreTv.setOnClickListener(recommandClickListener);
                stockRecommendHolder.clickView.setOnClickListener(recommandClickListener);
                // A one-element array lets the anonymous listener below change a value captured
                // from this method.
                final int[] drawHeight1 = {0};
                stockRecommendHolder.table.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The first pre-draw pass that sees a height of 0 stores 0 again and keeps
                        // waiting. Only after a nonzero height is recorded does a later pass size
                        // the overlay.
                        if (drawHeight1[0] == 0) {
                            drawHeight1[0] = stockRecommendHolder.table.getHeight();
                        } else {
                            // The listener removes itself before resizing. Otherwise the layout
                            // change would trigger more pre-draw passes that resize the overlay
                            // again and again.
                            stockRecommendHolder.table.getViewTreeObserver().removeOnPreDrawListener(this);
                            Log.d(TAG, "height = " + stockRecommendHolder.table.getHeight());
                            ViewGroup.LayoutParams layoutParams = stockRecommendHolder.clickView.getLayoutParams();
                            // The overlay takes the table's current height, not the recorded one,
                            // so it matches the table as laid out after setData.
                            layoutParams.height = stockRecommendHolder.table.getHeight();
                            stockRecommendHolder.clickView.setLayoutParams(layoutParams);
                        }
                        // Returning true lets the current frame draw; resizing the overlay only
                        // schedules another layout.
                        return true;
                    }
                });
                // Data is set after the listener is registered, so the listener sees the table's
                // height once the new rows are laid out.
                stockRecommendHolder.table.setData(stockTableData);
                break;
            case TYPE_FORECAST7:
                final StockManTableViewHolder forecast7Holder = (StockManTableViewHolder) holder;
                forecast7Holder.tableTitleTv.setText("7日股神");
                List<StockManTableData> forecastList7Data = new ArrayList<>();
                for (int i = 0;i < forecastReportList7.size(); i++) {
                    ForecastUserListData.DataBean stockManBean = forecastReportList7.get(i);
                    StockManTableData stockData = new StockManTableData();
                    stockData.setUserName(stockManBean.getUserName());
                    stockData.setIsUp(stockManBean.getIsUp());
                    // The accuracy rate is turned into a string by concatenation with an empty
                    // string, so the table shows its default text form.
                    stockData.setAccuracyRate(stockManBean.getAccuracyRate()+"");
                    stockData.setStockStar(stockManBean.getStockStar());
                    forecastList7Data.add(stockData);
                }
                View.OnClickListener forecast7ClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String IsVip = SPUtils.get(mContext, "IsVip", "").toString();
                        Log.e(TAG, "IsVip: "+IsVip);
                        if(IsVip.equals("N")){
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("此功能仅对会员开放，请充值！")
                                    .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, PayPortalActivity.class);
                                            mContext.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create().show();
                        }else {
                            // The same UserListActivity serves both forecast cards; the "title"
                            // and "dayType" extras are what tell the 7-day and 30-day lists apart.
                            Intent stockManIntent = new Intent(mContext, UserListActivity.class);
                            stockManIntent.putExtra("title","7日股神");
                            stockManIntent.putExtra("dayType","7");
                            mContext.startActivity(stockManIntent);
                        }
                    }
                };
                forecast7Holder.tableMoreTv.setOnClickListener(forecast7ClickListener);
                forecast7Holder.clickView.setOnClickListener(forecast7ClickListener);
                // Same two-pass overlay sizing as the recommendation card, using its own counter
                // so the cards do not interfere.
                final int[] drawHeight3 = {0};
                forecast7Holder.table.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (drawHeight3[0] == 0) {
                            drawHeight3[0] = forecast7Holder.table.getHeight();
                        } else {
                            forecast7Holder.table.getViewTreeObserver().removeOnPreDrawListener(this);
                            Log.d(TAG, "height = " + forecast7Holder.table.getHeight());
                            ViewGroup.LayoutParams layoutParams = forecast7Holder.clickView.getLayoutParams();
                            layoutParams.height = forecast7Holder.table.getHeight();
                            forecast7Holder.clickView.setLayoutParams(layoutParams);
                        }
                        return true;
                    }
                });
                forecast7Holder.table.setData(forecastList7Data);
                break;
            case TYPE_FORECAST30:
                final StockManTableViewHolder forecast30Holder = (StockManTableViewHolder) holder;
                forecast30Holder.tableTitleTv.setText("30日股神");
                List<StockManTableData> forecastList30Data = new ArrayList<>();
                for (int i = 0;i < forecastReportList30.size(); i++) {
                    ForecastUserListData.DataBean stockManBean = forecastReportList30.get(i);
                    StockManTableData stockData = new StockManTableData();
                    stockData.setUserName(stockManBean.getUserName());
                    stockData.setIsUp(stockManBean.getIsUp());
                    stockData.setAccuracyRate(stockManBean.getAccuracyRate()+"");
                    stockData.setStockStar(stockManBean.getStockStar());
                    forecastList30Data.add(stockData);
                }
                View.OnClickListener forecast30ClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String IsVip = SPUtils.get(mContext, "IsVip", "").toString();
                        Log.e(TAG, "IsVip: "+IsVip);
                        if(IsVip.equals("N")){
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("此功能仅对会员开放，请充值！")
                                    .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, PayPortalActivity.class);
                                            mContext.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create().show();
                        }else {
                            // The 30-day handler differs from the 7-day one only in these two
                            // extras.
                            Intent stockManIntent = new Intent(mContext, UserListActivity.class);
                            stockManIntent.putExtra("title",  "30日股神");
                            stockManIntent.putExtra("dayType",  "30");
                            mContext.startActivity(stockManIntent);

                        }
                    }
                };
                forecast30Holder.tableMoreTv.setOnClickListener(forecast30ClickListener);
                forecast30Holder.clickView.setOnClickListener(forecast30ClickListener);
                final int[] drawHeight4 = {0};
                forecast30Holder.table.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (drawHeight4[0] == 0) {
                            drawHeight4[0] = forecast30Holder.table.getHeight();
                        } else {
                            forecast30Holder.table.getViewTreeObserver().removeOnPreDrawListener(this);
                            Log.d(TAG, "height = " + forecast30Holder.table.getHeight());
                            ViewGroup.LayoutParams layoutParams = forecast30Holder.clickView.getLayoutParams();
                            layoutParams.height = forecast30Holder.table.getHeight();
                            forecast30Holder.clickView.setLayoutParams(layoutParams);
                        }
                        return true;
                    }
                });
                forecast30Holder.table.setData(forecastList30Data);
                break;
            case TYPE_MY_FAVORITE:
                // The favorites card reuses the stock table holder and the same bean-to-row
                // conversion as the recommendation card.
                final StockTableViewHolder myFavoriteHolder = (StockTableViewHolder) holder;
                myFavoriteHolder.tableTitleTv.setText("我的关注");
                List<StockTableData> myFavoriteData = new ArrayList<>();
                for (int i = 0;i < myFavoriteList.size(); i++) {
                    HomeListData.DataBean.MyFavoriteListBean favoriteBean = myFavoriteList.get(i);
                    StockTableData favoriteData = new StockTableData();
                    favoriteData.setStockName(favoriteBean.getStockName());
                    favoriteData.setStockIsUp(favoriteBean.getIsUp());
                    favoriteData.setStock_up_people_num(favoriteBean.getStockNum_z()+"人");
                    favoriteData.setStock_down_people_num_(favoriteBean.getStockNum_d()+"人");
                    myFavoriteData.add(favoriteData);
                }
                // There is no VIP check here. The tap switches MainActivity to its page 1, so
                // mContext must be a MainActivity or the cast throws ClassCastException.
                View.OnClickListener myFavoriteClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)mContext).changePage(1);
                    }
                };
                myFavoriteHolder.tableMoreTv.setOnClickListener(myFavoriteClickListener);
                myFavoriteHolder.clickView.setOnClickListener(myFavoriteClickListener);
                // Independent counter for this card's overlay sizing, with the same two-pass rule
                // as the other cards.
                final int[] drawHeight2 = {0};
                myFavoriteHolder.table.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (drawHeight2[0] == 0) {
                            drawHeight2[0] = myFavoriteHolder.table.getHeight();
                        } else {
                            myFavoriteHolder.table.getViewTreeObserver().removeOnPreDrawListener(this);
                            Log.d(TAG, "height = " + myFavoriteHolder.table.getHeight());
                            ViewGroup.LayoutParams layoutParams = myFavoriteHolder.clickView.getLayoutParams();
                            layoutParams.height = myFavoriteHolder.table.getHeight();
                            myFavoriteHolder.clickView.setLayoutParams(layoutParams);
                        }
                        return true;
                    }
                });
                myFavoriteHolder.table.setData(myFavoriteData);
                break;

        }
    }

    /**
     * This count is fixed and does not depend on list sizes. Even with empty lists, five rows are
     * created.
     */
    @Override
    public int getItemCount() {
        return count;
    }

    // 轮播图ViewHolder
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        /**
         * The pager shows the banner ImageViews; its size is set at bind time, not by the layout.
         */
        private ViewPager bannerVp;
        /**
         * Holds one dot ImageView per banner, rebuilt on each bind.
         */
        private LinearLayout dotLayout;

        BannerViewHolder(View itemView) {
            super(itemView);
            bannerVp = itemView.findViewById(R.id.banner_vp);
            dotLayout = itemView.findViewById(R.id.dot_layout);
        }
    }

    // 今日推荐,我的关注ViewHolder
    private class StockTableViewHolder extends RecyclerView.ViewHolder {

        /**
         * Typed to StockTableData, so only the recommendation and favorite rows can use this
         * holder.
         */
        SmartTable<StockTableData> table;
        TextView tableTitleTv;
        TextView tableMoreTv;
        /**
         * A view laid over the table and resized to its height at bind time, so taps on the table
         * body reach the card's click handler.
         */
        View clickView;

        StockTableViewHolder(View itemView) {
            super(itemView);
            // The view IDs here must exist in table_view, which both table holders inflate.
            clickView = itemView.findViewById(R.id.click_view);
            table = itemView.findViewById(R.id.table);
            // Hides the table title and both sequence headers, so only the data columns appear
            // under the card's own title text.
            table.getConfig().setShowTableTitle(false);
            table.getConfig().setShowYSequence(false);
            table.getConfig().setShowXSequence(false);
            // The minimum table width is the screen width less 20dp. This depends on mContext
            // having been set in onCreateViewHolder before this constructor runs.
            table.getConfig().setMinTableWidth(SystemUtils.getSystemWidth(mContext)-
                    DensityUtils.dp2px(mContext, 20));
            tableTitleTv = itemView.findViewById(R.id.table_title_tv);
            tableMoreTv = itemView.findViewById(R.id.table_more_tv);
        }
    }

    // 7日股神,30日股神ViewHolder
    private class StockManTableViewHolder extends RecyclerView.ViewHolder {

        SmartTable<StockManTableData> table;
        TextView tableTitleTv;
        TextView tableMoreTv;
        View clickView;

        /**
         * Same setup as StockTableViewHolder, but typed to StockManTableData for the forecast user
         * rows.
         */
        StockManTableViewHolder(View itemView) {
            super(itemView);
            clickView = itemView.findViewById(R.id.click_view);
            table = itemView.findViewById(R.id.table);
            table.getConfig().setShowTableTitle(false);
            table.getConfig().setShowYSequence(false);
            table.getConfig().setShowXSequence(false);
            table.getConfig().setMinTableWidth(SystemUtils.getSystemWidth(mContext)-
                    DensityUtils.dp2px(mContext, 20));
            tableTitleTv = itemView.findViewById(R.id.table_title_tv);
            tableMoreTv = itemView.findViewById(R.id.table_more_tv);
        }
    }
}
