/*
 * Builds a horizontal tab strip with a sliding indicator. The constructor reads styled attributes,
 * including comma-separated tab names, and then init lays out a vertical container: a row of
 * equal-width tabs sits above a bar holding a divider line and a slider. Tabs come from either
 * names or image resources. Whichever is set first decides the tab count, and the other only
 * decorates the existing tabs. Clicking a tab animates the slider, recolours the labels and
 * notifies an optional listener.
 */
package cn.melratro.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melratro.dingwei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题滑动的条目
 */
public class PageTabsView extends LinearLayout implements View.OnClickListener {
	/**
	 * Tab background resource ids; only the first non-empty array passed to setTabsBackgroundImgs
	 * is kept.
	 */
	private int[] images;
	/**
	 * Tab labels from the comma-separated attribute or from setTabsText; once non-empty, later
	 * setTabsText calls are refused.
	 */
	private String[] names;
    /**
     * Index of the selected tab; starts at 0, matching the first tab that initTabsWithNames
     * colours as selected.
     */
    private int currIndex;
	private List<LinearLayout> tabsContainerList;// 标题条目的父容器
	private List<TextView> tabsList;// 标题条目列表
    private LinearLayout mFootView;// 标题条目整个父容器
	private LinearLayout mPageView;// 标题条目的容器
    private RelativeLayout rl_divider_line;// 下划线的父容器
	private TextView tv_slider_line;// 下划线
	private TextView tv_slider;// 滑块
	/**
	 * The context this view was constructed with.
	 */
	private Context mContext;
	// 可自己定义的属性如下
    private int tabsNormalColor = android.graphics.Color.BLACK;// 标题条目正常状态字体颜色
	private int tabsCurrColor = android.graphics.Color.rgb(0, 122, 255);// TABS标题条目当前选择状态颜色
	private int tabsSlideLineColor = android.graphics.Color.rgb(154, 154, 154);// 下划线颜色
	private int tabsSliderColor = android.graphics.Color.rgb(0, 122, 255);// 滑块或者label颜色

	private float textSize = 18;// 标题条目字体大小
	private float tabsPaddingTopBottom = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
			.getDisplayMetrics());// 标题条目上下内边距 values_dimen

	private float sliderLineHeight = 2;// 下划线厚度
	private float sliderHeight = 3;// label滑块高度
	/**
	 * Slider's current horizontal translation in pixels, used as the starting point of the next
	 * animation.
	 */
	private int startX = 0;
	/**
	 * Width in pixels of one tab slot: display width divided by tab count. The default of 60 only
	 * sizes the slider while no tabs exist. Slider positions assume the view spans the whole
	 * display width.
	 */
	private int baseWidth2Slide = 60;
	private boolean isCanRepeatClick = false;// 是否可以重复点击当前item，默认不可以
	private OnClickListener2Tabs mTabsClickListener;// 点某个tab的回调接口
	private String namesStr;

	public PageTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray array = mContext.obtainStyledAttributes(attrs,
				R.styleable.MyPageTabsStyle);
		namesStr = array
				.getString(R.styleable.MyPageTabsStyle_page_tabs_text_names);
		// An unset colour attribute keeps the field's default colour.
		tabsNormalColor = array
				.getColor(
						R.styleable.MyPageTabsStyle_page_tabs_text_normal_color, tabsNormalColor);
		tabsCurrColor = array
				.getColor(
						R.styleable.MyPageTabsStyle_page_tabs_text_selected_color,
						tabsCurrColor);

		tabsSlideLineColor = array
				.getColor(
						R.styleable.MyPageTabsStyle_page_tabs_slider_line_color,
						tabsSlideLineColor);
		tabsSliderColor = array
				.getColor(R.styleable.MyPageTabsStyle_page_tabs_slider_color, tabsSliderColor);
		// The attribute comes in pixels; tabs are sized in sp.
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		// Example: with scaledDensity 3, an attribute of 54px gives textSize 18, which
		// initTextTabs later applies as sp.
		textSize = array
				.getDimension(
						R.styleable.MyPageTabsStyle_page_tabs_text_normal_size,
						18 * scaledDensity) / scaledDensity;
		// Replaces the dip-based initial value with the attribute in pixels, or 10 when the
		// attribute is unset.
		tabsPaddingTopBottom = array
				.getDimension(
						R.styleable.MyPageTabsStyle_page_tabs_paddingTopBottom,
						10);
		sliderLineHeight = array
				.getDimension(
						R.styleable.MyPageTabsStyle_page_tabs_slider_line_height,
						2);
		sliderHeight = array.getDimension(
				R.styleable.MyPageTabsStyle_page_tabs_slider_height,
				3);
		// Every attribute read must come before recycle; the array is not touched afterwards.
		array.recycle();
		//以下自己组装。
		if (namesStr != null && namesStr.length() > 0) {
			// The tab count follows the number of pieces, so "A,B,C" gives three tabs.
			names = namesStr.split(",");

		}

		// Must run after the attributes are read, because padding, colours and slider sizes come
		// from them.
		init();
	}

	public PageTabsView(Context context) {
		this(context, null);
	}

	/**
	 * Builds mFootView, a vertical layout holding mPageView (the tab row) above rl_divider_line,
	 * the RelativeLayout that holds the indicator.
	 */
	private void init() {
		tabsContainerList = new ArrayList<LinearLayout>();
		tabsList = new ArrayList<TextView>();
		mFootView = new LinearLayout(mContext);
        ViewGroup.LayoutParams footParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

		mFootView.setOrientation(VERTICAL);
		mFootView.setGravity(Gravity.CENTER_VERTICAL);
		addView(mFootView, footParams);

		mPageView = new LinearLayout(mContext);
		LayoutParams pageParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 撑开
		mPageView.setOrientation(HORIZONTAL);
		mPageView.setPadding(0, (int) tabsPaddingTopBottom, 0,
                (int) tabsPaddingTopBottom);

		mFootView.addView(mPageView, pageParams);

		RelativeLayout mDividerContainer = new RelativeLayout(mContext);
		rl_divider_line = mDividerContainer;
		LayoutParams dividerContainerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mFootView.addView(mDividerContainer, dividerContainerParams);
		
		// Runs before the slider is created, so baseWidth2Slide already holds the per-tab width
		// used to size it.
		initTabsWithNames();
		
		tv_slider_line = new TextView(mContext);
		RelativeLayout.LayoutParams slParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) sliderLineHeight);
		// Offsets the line so that its bottom edge meets the slider's. With heights 3 and 2, the
		// line spans 1 to 3 and the slider spans 0 to 3.
		slParams.topMargin = (int) (sliderHeight - sliderLineHeight);
		tv_slider_line.setBackgroundColor(tabsSlideLineColor);
		tv_slider_line.setGravity(Gravity.CENTER);
		mDividerContainer.addView(tv_slider_line, slParams);

		tv_slider = new TextView(mContext);
		// The slider is two thirds of a tab slot and is centred by a one-sixth margin. With a
		// 1080px display and 3 tabs, the slot is 360, so the slider is 240 wide at margin 60.
		RelativeLayout.LayoutParams tsParams = new RelativeLayout.LayoutParams(
                baseWidth2Slide * 2 / 3,
                (int) sliderHeight);
		tsParams.leftMargin = baseWidth2Slide / 6;
		tv_slider.setBackgroundColor(tabsSliderColor);
		tv_slider.setGravity(Gravity.CENTER);
		mDividerContainer.addView(tv_slider, tsParams);
	}

	/**
	 * Highlights tab 0 because currIndex starts there.
	 */
	private void initTabsWithNames() {
		if (names != null && names.length > 0) {
			initTabs(names.length, true);
			tabsList.get(0).setTextColor(tabsCurrColor);
			baseWidth2Slide = mContext.getResources().getDisplayMetrics().widthPixels / names.length;
		}
	}
	
	private void initTabsWithImages() {
		if (images != null && images.length > 0) {
			initTabs(images.length, false);
			baseWidth2Slide = mContext.getResources().getDisplayMetrics().widthPixels / images.length;
		}
	}

	/**
	 * Rebuilds the tab row from scratch. Clearing both lists and the views keeps index i of
	 * tabsList equal to tab position i, which onClick and the setters rely on. Width 0 with weight
	 * 1 gives every container an equal share.
	 */
	private void initTabs(int length, boolean flagSetText) {
		tabsContainerList.clear();
		tabsList.clear();
		mPageView.removeAllViews();
		LayoutParams tabParams = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		tabParams.weight = 1;
		LayoutParams txtParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < length; i++) {
			LinearLayout mTabView = new LinearLayout(mContext);
			mTabView.setGravity(Gravity.CENTER);
			mTabView.setOrientation(HORIZONTAL);
			mPageView.addView(mTabView, tabParams);
			tabsContainerList.add(mTabView);

			TextView tvTab = new TextView(mContext);
			tvTab.setGravity(Gravity.CENTER);
			initTextTabs(tvTab, i, flagSetText);
			// The label itself is the click target; onClick identifies it by reference in
			// tabsList.
			tvTab.setOnClickListener(this);
			mTabView.addView(tvTab, txtParams);
			tabsList.add(tvTab);
		}
	}
	
	private void initTextTabs(TextView tvTab, int i, boolean flagSetText) {
		if (flagSetText) {
			tvTab.setText(names[i]);
			tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tvTab.setTextColor(tabsNormalColor);
		} else {
			tvTab.setBackgroundResource(images[i]);
		}
	}

	/**
	 * Only acts once tabs exist. It centres the slider in the current slot: with currIndex 1, a
	 * slot of 360 and width 240, the left margin is 360 + 60 = 420.
	 */
	public void setSliderWidth(int width) {
		if ((names != null && names.length != 0) || (images != null && images.length != 0)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_slider
					.getLayoutParams();
			params.width = width;
			params.leftMargin = currIndex
					* baseWidth2Slide
					+ (baseWidth2Slide - width)
					/ 2;
			tv_slider.setLayoutParams(params);
		}
	}

	/**
	 * Null or empty input is ignored, and a repeat call after names exist only shows a toast. If
	 * image tabs exist, the names label them up to the shorter of the two lengths. Otherwise the
	 * row is rebuilt as text tabs and the slider is resized to two thirds of a slot.
	 */
	public void setTabsText(String[] names) {
		if (names == null || names.length == 0) {
			return;
		}

		if (this.names != null && this.names.length > 0) {
			Toast.makeText(mContext, "您设置了两次标题，只有第一次的设置会生效",
					Toast.LENGTH_SHORT).show();
			return;
		} else {

			if (images != null && images.length != 0) {
				if (images != null && images.length > 0) {
					this.names = names;
					for (int i = 0; i < names.length && i < images.length; i++) {
						tabsList.get(i).setText(names[i]);
						tabsList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
						tabsList.get(i).setTextColor(tabsNormalColor);
					}
				}
			} else {
				this.names = names;
				initTabsWithNames();
				setSliderWidth(2 * baseWidth2Slide / 3);
			}

		}

	}

	/**
	 * Negative sizes are ignored. The value is in sp and does not update the textSize field, so
	 * tabs built later still use the old size.
	 */
	public void setTabsTextSize(float textSize) {
		if (textSize < 0) {
			return;
		}
		for (int i = 0; i < tabsList.size(); i++) {
			tabsList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}

	/**
	 * Mirrors setTabsText: only the first image set is kept, and existing text tabs get
	 * backgrounds up to the shorter length. Otherwise image-only tabs are built and the slider is
	 * resized.
	 */
	public void setTabsBackgroundImgs(int[] imgsId) {
		if (imgsId == null || imgsId.length == 0) {
			return;
		}
		if (images != null && images.length > 0) {
			Toast.makeText(mContext, "您设置了两次背景图，只有第一次的设置会生效",
					Toast.LENGTH_SHORT).show();
			return;
		} else {

			if (names != null && names.length != 0) {
				if (names.length > 0) {
					images = imgsId;
					for (int i = 0; i < names.length && i < imgsId.length; i++) {
						tabsList.get(i).setBackgroundResource(imgsId[i]);
					}
				}
			} else {
				images = imgsId;
				initTabsWithImages();
				setSliderWidth(2 * baseWidth2Slide / 3);
			}

		}

	}

	/**
	 * Negative values are ignored, which also rules out the MATCH_PARENT and WRAP_CONTENT
	 * constants; sizes are in pixels. The cast holds because initTabs gives each label
	 * LinearLayout parameters.
	 */
	public void setTabsSize(int width, int height) {
		if (width < 0 || height < 0) {
			return;
		}
		for (int i = 0; i < tabsList.size(); i++) {
			LayoutParams params = (LayoutParams) tabsList.get(i)
					.getLayoutParams();
			params.width = width;
			params.height = height;
			tabsList.get(i).setLayoutParams(params);
		}

	}

	/**
	 * Shows or hides the whole indicator bar, line and slider together. Values other than the
	 * three View constants are ignored.
	 */
	public void setSliderVisible(int visible) {
		switch (visible) {
		case View.VISIBLE:
			rl_divider_line.setVisibility(View.VISIBLE);
			break;
		case View.INVISIBLE:
			rl_divider_line.setVisibility(View.INVISIBLE);
			break;
		case View.GONE:
			rl_divider_line.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 默认不可重复点击
	public void setCanRepeatClick(boolean repeatClick) {
		isCanRepeatClick = repeatClick;
	}

	/**
	 * Finds the clicked tab by identity. The duration is 100ms per tab travelled, so going from
	 * tab 0 to tab 3 takes 300ms. A repeat click, when allowed, animates in place in 0ms. State is
	 * updated before the listener runs, so the listener sees the new selection.
	 */
	@Override
	public void onClick(View v) {
		if (tabsList == null) {
			return;
		}
		for (int i = 0; i < tabsList.size(); i++) {
			if (v == tabsList.get(i)) {
				if (isCanRepeatClick || currIndex != i) {
					// 差时间,平移
					startTranslateAnimation(startX, baseWidth2Slide * i,
							Math.abs((currIndex - i) * 100));
					currIndex = i;
					startX = baseWidth2Slide * i;
					setTabsTextColor(i);

					if (mTabsClickListener != null) {
						mTabsClickListener.onClickListener2Tabs(i);
					}
				}
				return;
			}
		}
	}

	/**
	 * Translation is relative to the slider's laid-out left margin. setFillAfter keeps the slider
	 * at toXDelta once the animation ends, which is why startX tracks that offset.
	 */
	private void startTranslateAnimation(int fromXDelta, int toXDelta, int time) {
		TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, 0,
				0);
		ta.setDuration(time);
		ta.setFillAfter(true);
		tv_slider.startAnimation(ta);
	}

	/**
	 * Resets every label to the normal colour before highlighting index, so only one tab shows the
	 * selected colour.
	 */
	private void setTabsTextColor(int index) {
		for (TextView tv : tabsList) {
			tv.setTextColor(tabsNormalColor);
		}
		tabsList.get(index).setTextColor(tabsCurrColor);
	}

	public void setOnClickListener2Tabs(
			OnClickListener2Tabs onClickListener2Tabs) {
		mTabsClickListener = onClickListener2Tabs;
	}

	/**
	 * isCanRepeatClick 为true时会在已经点击状态下，依然会调用
	 * 
	 */
	public interface OnClickListener2Tabs {
		/**
		 * Receives the index of the clicked tab, counted from 0 on the left.
		 */
		public void onClickListener2Tabs(int position);
	}
}
