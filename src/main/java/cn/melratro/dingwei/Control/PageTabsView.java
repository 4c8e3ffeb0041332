/*
 * Builds a horizontal row of equally wide tabs, each a TextView that shows either a name or a
 * background image, above a thin divider line that carries a sliding indicator bar. The
 * constructor reads colors, sizes and a comma-separated list of names from XML attributes. init
 * then builds the view tree, creating the tabs before sizing the indicator from the per-tab width.
 * Names and images can each be set once afterwards, and whichever is set second only decorates
 * tabs already built. A tab click animates the indicator, recolors the text and reports the index
 * to the registered listener.
 */
package cn.melratro.dingwei.Control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class PageTabsView extends LinearLayout implements View.OnClickListener
{
	private Context mContext;
	private LinearLayout mPageView;
	private LinearLayout mFootView;
	private String[] names;
	private int[] images;
	private List<TextView> tabsList;
	private List<LinearLayout> tabsContainerList;
	private TextView tv_slider_line;
	private RelativeLayout rl_divider_line;
	private TextView tv_slider;
	private int tabsNormalColor = Color.BLACK;
	private int tabsCurrColor = Color.rgb(0, 122, 255);
	private int tabsSlideLineColor = Color.rgb(154, 154, 154);
	private int tabsSliderColor = Color.rgb(0, 122, 255);
	private float textSize = 18;
	/**
	 * The constructor overwrites this with the paddingTopBottom attribute, read in pixels with a
	 * default of 10 pixels.
	 */
	private float tabsPaddingTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
	private float sliderLineHeight = 2;
	private float sliderHeight = 3;
	/**
	 * Index of the selected tab; it starts at 0, matching the first tab that initTabsWithNames
	 * colors as current.
	 */
	private int currIndex;
	/**
	 * Offset in pixels that the slider was last animated to, used as the start of the next
	 * animation; it is relative to the slider's laid-out position, not absolute.
	 */
	private int startX = 0;
	private String namesStr;
	/**
	 * Width of one tab slot in pixels, recomputed as screen width divided by tab count whenever
	 * tabs are built; 60 is used only while no tabs exist.
	 */
	private int baseWidth2Slide = 60;
	private boolean isCanRepeatClick = false;

	public PageTabsView(Context context)
	{
		this(context, null);
	}

	public PageTabsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MyPageTabsStyle);
		namesStr = typedArray.getString(R.styleable.MyPageTabsStyle_page_tabs_text_names);
		tabsNormalColor = typedArray.getColor(R.styleable.MyPageTabsStyle_page_tabs_text_normal_color, tabsNormalColor);
		tabsCurrColor = typedArray.getColor(R.styleable.MyPageTabsStyle_page_tabs_text_selected_color, tabsCurrColor);
		tabsSlideLineColor = typedArray.getColor(R.styleable.MyPageTabsStyle_page_tabs_slider_line_color, tabsSlideLineColor);
		tabsSliderColor = typedArray.getColor(R.styleable.MyPageTabsStyle_page_tabs_slider_color, tabsSliderColor);
		// The attribute comes in pixels; tabs are sized in sp.
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		// With the default, 18 sp times a scaled density of 3 gives 54 px, and dividing back
		// yields 18 again.
		textSize = typedArray.getDimension(R.styleable.MyPageTabsStyle_page_tabs_text_normal_size, textSize * scaledDensity) / scaledDensity;
		tabsPaddingTopBottom = typedArray.getDimension(R.styleable.MyPageTabsStyle_page_tabs_paddingTopBottom, 10);
		sliderLineHeight = typedArray.getDimension(R.styleable.MyPageTabsStyle_page_tabs_slider_line_height, sliderLineHeight);
		sliderHeight = typedArray.getDimension(R.styleable.MyPageTabsStyle_page_tabs_slider_height, sliderHeight);
		typedArray.recycle();

		// Names are split on commas without trimming, so "A, B" gives a second tab labeled with a
		// leading space.
		if (namesStr != null && namesStr.length() > 0)
		{
			names = namesStr.split(",");
		}
		init();
	}

	private void init()
	{
		tabsContainerList = new ArrayList<>();
		tabsList = new ArrayList<>();
		mFootView = new LinearLayout(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mFootView.setOrientation(LinearLayout.VERTICAL);
		mFootView.setGravity(Gravity.CENTER_VERTICAL);
		// This vertical container holds the tab row on top and the slider area below it.
		addView(mFootView, params);

		mPageView = new LinearLayout(mContext);
		LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPageView.setOrientation(LinearLayout.HORIZONTAL);
		mPageView.setPadding(0, (int) tabsPaddingTopBottom, 0, (int) tabsPaddingTopBottom);

		mFootView.addView(mPageView, pageParams);
		RelativeLayout sliderLayout = new RelativeLayout(mContext);
		rl_divider_line = sliderLayout;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mFootView.addView(sliderLayout, layoutParams);

		// Tabs are built before the slider so that baseWidth2Slide already holds the per-tab width
		// when the slider's size and margin are computed below.
		initTabsWithNames();

		tv_slider_line = new TextView(mContext);
		RelativeLayout.LayoutParams lineViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) sliderLineHeight);
		// Pushes the divider line down so its bottom edge meets the bottom of the thicker slider;
		// a 3 px slider and a 2 px line give a 1 px top margin.
		lineViewParams.topMargin = (int) (sliderHeight - sliderLineHeight);
		tv_slider_line.setBackgroundColor(tabsSlideLineColor);
		tv_slider_line.setGravity(Gravity.CENTER);
		sliderLayout.addView(tv_slider_line, lineViewParams);

		tv_slider = new TextView(mContext);
		RelativeLayout.LayoutParams sliderViewParams = new RelativeLayout.LayoutParams(
				baseWidth2Slide * 2 / 3, (int) sliderHeight);
		sliderViewParams.leftMargin = baseWidth2Slide / 6;
		tv_slider.setBackgroundColor(tabsSliderColor);
		tv_slider.setGravity(Gravity.CENTER);
		sliderLayout.addView(tv_slider, sliderViewParams);
	}
	/**初始化tabs，分为文字和背景图片两种类型，一个PageTabsView只能为其中一种类型*/
	private void initTabsWithNames()
	{
		if (names != null && names.length > 0)
		{
			initTabs(names.length, true);
			tabsList.get(0).setTextColor(tabsCurrColor);
			baseWidth2Slide = mContext.getResources().getDisplayMetrics().widthPixels / names.length;
		}
	}
	/**初始化tabs，分为文字和背景图片两种类型，一个PageTabsView只能为其中一种类型*/
	private void initTabsWithImages()
	{
		if (images != null && images.length > 0)
		{
			initTabs(images.length, false);
			baseWidth2Slide = mContext.getResources().getDisplayMetrics().widthPixels / images.length;
		}
	}
	/**初始化tabs，分为文字和背景图片两种类型，一个PageTabsView只能为其中一种类型*/
	private void initTabs(int targetNum, boolean isText)
	{
		// Clearing both lists and removing the old views lets this rebuild the tabs from scratch
		// when called again.
		tabsContainerList.clear();
		tabsList.clear();
		mPageView.removeAllViews();
		LinearLayout.LayoutParams tabsContainer = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		// Zero width with weight 1 splits the row's width equally among all tab containers.
		tabsContainer.weight = 1;
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < targetNum; i++)
		{
			LinearLayout container = new LinearLayout(mContext);
			container.setGravity(Gravity.CENTER);
			container.setOrientation(HORIZONTAL);
			mPageView.addView(container, tabsContainer);
			tabsContainerList.add(container);
			TextView textview = new TextView(mContext);
			textview.setGravity(Gravity.CENTER);
			initTextTabs(textview, i, isText);
			// Clicks go to each tab TextView, not to its container; onClick finds the tab by
			// comparing the view against tabsList.
			textview.setOnClickListener(this);
			container.addView(textview, textParams);
			tabsList.add(textview);
		}
	}
	/**初始化tabs的文字和背景图片类型，一个PageTabsView只能为其中一种类型*/
	private void initTextTabs(TextView textview, int position, boolean isText)
	{
		if (isText)
		{
			textview.setText(names[position]);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textview.setTextColor(tabsNormalColor);
		}
		else
			textview.setBackgroundResource(images[position]);
	}
	/**设置滑动条的宽度，并使其在当前标签下居中；未设置标签文字或背景图时不生效*/
	public void setSliderWidth(int width)
	{
		if ((names == null || names.length == 0) && (images == null || images.length == 0))
			return;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_slider.getLayoutParams();
		layoutParams.width = width;
		// Centres the slider in the current tab's slot: with a base of 360, a width of 240 and
		// index 1, the margin is 360 + 60 = 420.
		layoutParams.leftMargin = currIndex * baseWidth2Slide + (baseWidth2Slide - width) / 2;
		tv_slider.setLayoutParams(layoutParams);
	}
	/**设置各标签名称，只有第一次设置会生效；已设置背景图时只修改各标签的文字，
	  *否则根据名称重新创建标签，并将滑动条宽度设为标签宽度的2/3
	  */
	public void setTabsText(String[] names)
	{
		if (names == null || names.length == 0)
			return;
		// Names already present, from XML or an earlier call, block a second set, and only a toast
		// is shown.
		if (this.names != null && this.names.length > 0)
		{
			ToastHelper.showOther(mContext, "您设置了两次标题，只有第一次的设置会生效");
			return;
		}
		// When image tabs already exist, names only label the first min(names, images) tabs, and
		// no tabs are added.
		if (images != null && images.length > 0)
		{
			if (this.images.length > 0)
			{
				this.names = names;
				for (int i = 0; i < names.length && i < this.images.length; i++)
				{
					tabsList.get(i).setText(names[i]);
					tabsList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
					tabsList.get(i).setTextColor(tabsNormalColor);
				}
			}
		}
		else
		{
			this.names = names;
			initTabsWithNames();
			setSliderWidth(baseWidth2Slide * 2 / 3);
		}
	}
	/**设置各标签文本的字体大小*/
	public void setTabsTextSize(float size)
	{
		if (size < 0)
			return;
		// Applies only to tabs that exist now; tabs built later take their size from the textSize
		// field instead.
		for (int i = 0; i < tabsList.size(); i++)
			tabsList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
	/**设置所有标签的背景图片，如果传入的数量小于总数，则后面的标签将保持默认初始图片状态*/
	public void setTabsBackgroundImgs(int[] images)
	{
		if (images == null || images.length == 0)
			return;
		if (this.images != null && this.images.length > 0)
		{
			ToastHelper.showOther(mContext, "您设置了两次背景图，只有第一次的设置会生效");
			return;
		}
		if (names != null && names.length != 0)
		{
			if (names.length > 0)
			{
				this.images = images;
				// Tabs are not rebuilt here, so images reach only the first min(names, images)
				// existing tabs.
				for (int i = 0; i < names.length && i < images.length; i++)
					tabsList.get(i).setBackgroundResource(images[i]);
			}
		}
		else
		{
			this.images = images;
			initTabsWithImages();
			setSliderWidth(baseWidth2Slide * 2 / 3);
		}
	}
	/**设置各个标签的宽高，注意，位置仍为均匀分布*/
	public void setTabsSize(int width, int height)
	{
		if (width < 0 || height < 0)
			return;
		for (int i = 0; i < tabsList.size(); i++)
		{
			// The params are LinearLayout params because each TextView sits in a LinearLayout
			// container; the containers keep their equal weighted slots.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabsList.get(i).getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			tabsList.get(i).setLayoutParams(layoutParams);
		}
	}
	/**设置滑动条以及分割线的可见性*/
	public void setSliderVisible(int flag)
	{
		// Shows or hides the whole slider area, divider line included; any value other than these
		// three constants is ignored.
		switch (flag)
		{
			case VISIBLE:
				rl_divider_line.setVisibility(View.VISIBLE);
				break;
			case INVISIBLE:
				rl_divider_line.setVisibility(View.INVISIBLE);
				break;
			case GONE:
				rl_divider_line.setVisibility(View.GONE);
				break;
		}
	}
	/**设置是否支持对相同的标签进行重复点击，设置后重复点击同一标签也会回调*/
	public void setCanRepeatClick(boolean can)
	{
		isCanRepeatClick = can;
	}

	public interface OnClickListener2Tabs
	{
		void onClickListener2Tabs(int position);
	}

    private OnClickListener2Tabs mTabsClickListener;

	@Override
	public void onClick(View v)
	{
		if (tabsList != null)
			for (int i = 0; i < tabsList.size(); i++)
				if (v == tabsList.get(i))
				{
					// Repeat clicks on the selected tab are ignored unless enabled; when they are
					// allowed, the animation gets zero duration because the index is unchanged.
					if(isCanRepeatClick || currIndex != i)
					{
						// The duration is 100 ms per tab crossed, so going from tab 0 to tab 2
						// takes 200 ms; both positions are offsets from the slider's laid-out
						// margin.
						startTranslateAnimation(startX, baseWidth2Slide * i,
                                Math.abs((currIndex - i) * 100));
						// State is updated only after the animation starts, because the animation
						// still needs the old startX and currIndex.
						currIndex = i;
						startX = baseWidth2Slide * i;
						setTabsTextColor(i);
						if (mTabsClickListener != null)
							mTabsClickListener.onClickListener2Tabs(i);
						return;
					}
				}

	}

	private void startTranslateAnimation(int startX, int endX, int duration)
	{
		Animation animation = new TranslateAnimation(startX, endX, 0, 0);
		animation.setDuration(duration);
		// Fill-after keeps the slider drawn at its end offset, since the animation does not move
		// its layout position.
		animation.setFillAfter(true);
		tv_slider.startAnimation(animation);
	}

	private void setTabsTextColor(int index)
	{
		// Every tab is reset to the normal color before the chosen one is highlighted, so only one
		// tab ever shows the current color.
		for (TextView tv : tabsList)
			tv.setTextColor(tabsNormalColor);
		tabsList.get(index).setTextColor(tabsCurrColor);
	}

	public void setOnClickListener2Tabs(OnClickListener2Tabs mTabsClickListener)
	{
		this.mTabsClickListener = mTabsClickListener;
	}
}
