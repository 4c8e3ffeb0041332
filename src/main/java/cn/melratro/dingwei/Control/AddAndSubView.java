/*
 * Builds a horizontal minus, count, plus control entirely in code. Both buttons go through setNum,
 * which updates the field, the label and the listener together, so the shown value and getNum stay
 * in step. The count never goes below 1: the constructor clamps the start value and the minus
 * button stops at 1. The plus button has no upper bound.
 */
package cn.melratro.dingwei.Control;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加减数量控件：“－  数量  ＋”，数量最小为1（充值页用来选月数）
 */
public class AddAndSubView extends LinearLayout {

    private int num;
    private TextView numText;
    private OnNumChangeListener onNumChangeListener;

    public AddAndSubView(Context context, int num) {
        super(context);
        // A start value of 0 or less becomes 1, e.g. a start of -3 shows 1.
        this.num = num < 1 ? 1 : num;

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int buttonWidth = dp2px(44);
        int numWidth = dp2px(60);

        Button subButton = new Button(context);
        subButton.setText("-");
        subButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //最少1个，到1就不再减
                if (AddAndSubView.this.num > 1) {
                    setNum(AddAndSubView.this.num - 1);
                }
            }
        });
        addView(subButton, new LinearLayout.LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));

        numText = new TextView(context);
        numText.setGravity(Gravity.CENTER);
        numText.setTextColor(Color.BLACK);
        numText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        numText.setText(String.valueOf(this.num));
        addView(numText, new LinearLayout.LayoutParams(numWidth, LayoutParams.WRAP_CONTENT));

        Button addButton = new Button(context);
        addButton.setText("+");
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is checked, so repeated taps keep raising the count.
                setNum(AddAndSubView.this.num + 1);
            }
        });
        addView(addButton, new LinearLayout.LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 当前数量
     */
    public int getNum() {
        return num;
    }

    /**
     * 数量改变时回调
     */
    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    /**
     * Only the two buttons call this, so the listener is not told about the starting value set in
     * the constructor.
     */
    private void setNum(int num) {
        this.num = num;
        numText.setText(String.valueOf(num));
        if (onNumChangeListener != null) {
            onNumChangeListener.onNumChange(this, num);
        }
    }

    private int dp2px(int dp) {
        // Multiplies by the display density and truncates, e.g. 44 dp at density 3 gives 132 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface OnNumChangeListener {
        void onNumChange(View view, int num);
    }
}
