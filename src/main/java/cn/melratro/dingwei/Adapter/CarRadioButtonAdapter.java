/*
 * Shows car types as a row of radio buttons, each with a title and an icon loaded from the item's
 * image URL, and keeps exactly one of them checked after a tap. Icons are loaded once per position
 * through Glide, sized to 35 by 20 dp and cached in the drawables array, so later binds reuse
 * them. A tap reports the item's id and title to the listener, records the tapped position and
 * rebinds every row so only that button stays checked. Register the listener with
 * setOnitemClickListener before rows can be tapped, since onClick calls it without a check.
 */
package cn.melratro.dingwei.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Data.CarTypeData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.DensityUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

public class CarRadioButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CarTypeData.Data> dataList;
    private Context mContext;
    /**
     * Adapter position of the checked button; -1 means nothing has been tapped yet, so every
     * button binds unchecked.
     */
    private int mSelectItem = -1;
    private OnItemClickListener listener;
    /**
     * Icon cache indexed by position and sized to the list at construction; a null slot means that
     * position's icon has not arrived yet.
     */
    private Drawable[] drawables;

    public interface OnItemClickListener {
        /**
         * The id is the item's URL with "type=" removed, so "type=12" arrives as "12".
         */
        void itemOnClick(String id,String title);
    }

    public CarRadioButtonAdapter(List<CarTypeData.Data> dataList, Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
        drawables=new Drawable[dataList.size()];
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View radioButtonView= LayoutInflater.from(mContext).inflate(R.layout.item_radiobutton,parent,false);
        return new RadioButtonViewHolder(radioButtonView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
     CarTypeData.Data data=dataList.get(position);
     final RadioButtonViewHolder myViewHolder=(RadioButtonViewHolder)holder;
        myViewHolder.radioButton.setText(data.getTitle());
        // 根据selectItem作为判断条件来设置哪一个RadioButton为选中
        myViewHolder.radioButton.setChecked(position == mSelectItem);
        // A null slot starts a Glide load. A filled slot is reused, so scrolling back to a row
        // does not fetch its icon again.
        if (drawables[position] == null) {
            SimpleTarget target = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // setCompoundDrawables draws with the bounds already on the drawable, so the
                    // size must be set first: 35 dp wide and 20 dp high, converted to pixels for
                    // this screen.
                    resource.setBounds(0, 0, DensityUtils.dp2px(mContext,35f), DensityUtils.dp2px(mContext,20f));
                    // A holder rebound to another position meanwhile keeps that item's icon.
                    if (myViewHolder.getAdapterPosition() == position)
                        myViewHolder.radioButton.setCompoundDrawables(resource, null, null, null);
                    // The icon is cached even when the holder has moved on, so the next bind of
                    // this position shows it at once.
                    drawables[position] = resource;
                }
            };
            Glide.with(mContext).load(data.getImage()).into(target);
        } else {
            // Cached drawables already carry their bounds from the first load.
            myViewHolder.radioButton.setCompoundDrawables(drawables[position], null, null, null);
        }
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class RadioButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RadioButton radioButton;

        RadioButtonViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.raidoButton);
            radioButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                // The url field holds the query part, so "type=3" becomes "3"; replace removes
                // every occurrence.
                listener.itemOnClick(dataList.get(getAdapterPosition()).getUrl().replace("type=", ""),dataList.get(getAdapterPosition()).getTitle());
                mSelectItem = getAdapterPosition();
                // Rebinding the whole range lets onBindViewHolder uncheck the previously selected
                // button and check the new one.
                notifyItemRangeChanged(0, dataList.size());
        }
    }

    public void setOnitemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
