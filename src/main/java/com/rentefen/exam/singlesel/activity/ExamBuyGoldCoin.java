/*
 * Shows a purchase offer chosen by the "type" intent extra, and starts an Alipay payment through
 * AlipayUtil when the pay button is pressed. Only types "6" and "25" are recognised, and the same
 * name, description and price strings fill both the labels and the payment call.
 */
package com.rentefen.exam.singlesel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentefen.exam.singlesel.AlipayUtil;
import com.rentefen.exam.singlesel.R;

public class ExamBuyGoldCoin extends FragmentActivity {


	private TextView tv_name;
	private TextView tv_desc;
	private TextView tv_price;
	private String strCurType = "";
	
    Button pay;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		strCurType = getIntent().getStringExtra("type");

        setContentView(R.layout.exam_user_buy_gold_coin);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_price = (TextView) findViewById(R.id.tv_price);
		// Any other type leaves the layout's default labels in place.
		if (strCurType.equals("6")) {
			tv_name.setText("100金币");
			tv_desc.setText("6元购买100金币");
			tv_price.setText("6.00元");
		}
		else if (strCurType.equals("25")) {
			tv_name.setText("100关");
			tv_desc.setText("25元购买完整版（100关）");
			tv_price.setText("25.00元");
		}
		
		
        pay = (Button) findViewById(R.id.pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
    			// For any other type the click does nothing, so no payment starts.
    			if (strCurType.equals("6")) {
                    AlipayUtil.pay(ExamBuyGoldCoin.this, "100金币","6元购买100金币", "6.00");
    			}
    			else if (strCurType.equals("25")) {
                    AlipayUtil.pay(ExamBuyGoldCoin.this, "100关","25元购买完整版（100关）", "25.00");
    			}
            }
        }); 
    }
}
