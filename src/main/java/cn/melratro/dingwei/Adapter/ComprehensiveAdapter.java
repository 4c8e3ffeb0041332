/*
 * Lists sort options as text rows, one per entry in the sort data's list. Tapping a row copies
 * that option's order value into conditionData and passes the object and the option's title to the
 * listener. conditionData is one public instance kept for the adapter's lifetime, so each tap
 * overwrites only its order and leaves any other conditions on it unchanged. Register the listener
 * with setMyOnItemClickListener before rows can be tapped.
 */
package cn.melratro.dingwei.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Data.ComprehensiveSortData;
import cn.melratro.dingwei.Data.SearchConditionData;
import cn.melratro.dingwei.R;

public class ComprehensiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ComprehensiveSortData data;
    /**
     * The same instance goes to the listener on every tap, so anyone holding it sees later
     * changes.
     */
    public SearchConditionData conditionData=new SearchConditionData();
    private MyOnItemClickListener listener;

    public interface MyOnItemClickListener {
        void onItemClick(SearchConditionData dataSource,String title);
    }

    public ComprehensiveAdapter(Context mContext, ComprehensiveSortData data) {
    this.mContext=mContext;
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comprehensive,parent,false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The data object is read at bind time, so changes to its list show up after the adapter
        // is notified.
        final ComprehensiveSortData.Data  sortData=data.getData().get(position);
          SortViewHolder viewHolder=(SortViewHolder)holder;
          viewHolder.sortTextView.setText(sortData.getTitle());
        viewHolder.sortTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option's url carries the query part, so "order=price" is stored as "price".
                conditionData.setOrder(sortData.getUrl().replace("order=",""));
                listener.onItemClick(conditionData,sortData.getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts entries straight from the wrapped data, so its list must be non-null.
        return data.getData().size();
    }

    private class SortViewHolder extends RecyclerView.ViewHolder{
        private TextView sortTextView;
        public SortViewHolder(View itemView) {
            super(itemView);
            sortTextView=itemView.findViewById(R.id.sort_textView);
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        this.listener = listener;
    }

}
