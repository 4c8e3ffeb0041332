/*
 * Lists stock search results with one row per entry and no header, showing code, symbol and name.
 * The Context is taken from the parent in onCreateViewHolder and read later by the click handler.
 * A tap acts by returnActivity: when it is empty, the stock detail screen opens with the code and
 * the hosting SearchActivity closes; otherwise code and name go back to the caller as result code
 * 1 and the search screen finishes.
 */
package cn.melratro.dingwei.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Data.SearchData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.UI.PredictionEditActivity;
import cn.melratro.dingwei.UI.SearchActivity;
import cn.melratro.dingwei.UI.StockDetailActivity;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SearchData.DataBean> searchDataList;
    private Context mContext;
    /**
     * Chooses the click behaviour; it must not be null, since the click handler calls equals on
     * it.
     */
    private String returnActivity;

    public SearchAdapter(List<SearchData.DataBean> searchData, String returnActivity) {
        this.searchDataList = searchData;
        this.returnActivity = returnActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext is only set here, so the click handlers work only on holders created through
        // this method.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_list, parent, false);
        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SearchHolder tmpHolder = (SearchHolder) holder;

        // Adapter positions map one to one onto the list, as there is no header row.
        SearchData.DataBean item = searchDataList.get(position);

        tmpHolder.stockCodeTv.setText(item.getCode());
        tmpHolder.stockAddressTv.setText(item.getSymbol());
        tmpHolder.stockNameTv.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return searchDataList.size();
    }

    private class SearchHolder extends RecyclerView.ViewHolder {

        private TextView stockNameTv;
        private TextView stockAddressTv;
        private TextView stockCodeTv;

        SearchHolder(View itemView) {
            super(itemView);
            stockNameTv = itemView.findViewById(R.id.stock_name_tv);
            stockAddressTv = itemView.findViewById(R.id.stock_address_tv);
            stockCodeTv = itemView.findViewById(R.id.stock_code_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Empty returnActivity opens the detail screen; any other value returns the
                    // pick to the caller.
                    if (returnActivity.equals("")) {
                        Intent intent = new Intent(mContext, StockDetailActivity.class);
                        intent.putExtra("StockCode", searchDataList.get(getAdapterPosition()).getCode());
                        mContext.startActivity(intent);
                        // The search screen is finished only when it hosts this list; in any other
                        // context it stays open.
                        if (mContext instanceof SearchActivity) {
                            ((SearchActivity) mContext).finish();
                        }
                    } else {
                        // 将所选股票作为结果返回给调用方
                        Intent intent = new Intent(mContext, PredictionEditActivity.class);
                        // This intent is never started; it only carries the code and name back
                        // through setResult.
                        intent.putExtra("StockCode", searchDataList.get(getAdapterPosition()).getCode());
                        intent.putExtra("StockName", searchDataList.get(getAdapterPosition()).getName());

                        if (mContext instanceof SearchActivity) {
                            SearchActivity tmpSearchActivity = (SearchActivity) mContext;
                            // Result code 1 tells the caller a stock was picked. In any context
                            // other than SearchActivity no result is set.
                            tmpSearchActivity.setResult(1, intent);
                            tmpSearchActivity.finish();
                        }
                    }
                }
            });
        }
    }
}
