/*
 * Lets a signed-in user choose between two payment screens: one image opens PayWxActivity and the
 * other opens ActivityAliPay. onCreate checks for a stored user ID, then initUI finds the two
 * images before initEvent wires their clicks and the header buttons.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.melratro.common.CacheHelp;
import cn.melratro.dingwei.R;

public class PayPortalActivity extends FragmentActivity {

	// 支付宝支付
	private ImageView pay_ali_iv;
	// 微信支付
	private ImageView pay_wx_iv;
	
	CacheHelp cacheHelp = new CacheHelp();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		// Unlike the other screens, this checks the "userID" key of "longuserset". When that key
		// is empty the login screen is started, and setup still continues.
		SharedPreferences user = this.getSharedPreferences("longuserset", MODE_PRIVATE);
		String userStr = user.getString("userID", "");
		if(userStr.equals("")){
			Intent intent = new Intent();
	    	intent.setClass(this, LoginActivity.class);
	    	startActivity(intent);
		}
		
		// initUI must run first, because initEvent sets listeners on the fields it fills and would
		// hit null fields otherwise.
		initUI();
		initEvent();
	}

	void initUI() {
		pay_ali_iv = findViewById(R.id.pay_ali_iv);
		pay_wx_iv = findViewById(R.id.pay_wx_iv);
	}

	private void initEvent() {
		//隐藏标题栏刷新按钮
		Button topRefresh = findViewById(R.id.btn_top_refresh);
		// The shared header's refresh button has no use on this screen, so it is removed from the
		// layout.
		topRefresh.setVisibility(View.GONE);

		// 返回按钮事件
		Button topBack = findViewById(R.id.btn_back);
		topBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 选择微信支付事件
		pay_wx_iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each image opens its own payment activity while this chooser stays on
						// the back stack.
						Intent i = new Intent(getApplicationContext(),
								PayWxActivity.class);
						startActivity(i);
					}
				});

		// 选择支付宝支付事件
		pay_ali_iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(getApplicationContext(),
								ActivityAliPay.class);
						startActivity(i);
					}
				});
	}
}
