/*
 * Reads an order id, an image list and a serialized OrderDetailModel from the launching intent
 * into fields, then shows the new receive-info layout. The extras are read before setContentView;
 * with no intent, or a missing key, the field stays null.
 */
package com.soldalin.mpa.activity;

import android.os.Bundle;

import com.soldalin.mpa.R;
import com.soldalin.mpa.base.BaseActivityNew;
import com.soldalin.mpa.model.OrderDetailModel;

import java.util.ArrayList;

/**
 * 功能：新版领取信息
 */

public class ReceiveInfoActivityNew extends BaseActivityNew {
    private ArrayList<String> imageList;
    private OrderDetailModel order;
    private String orderId;


    private void loadIntentExtras() {
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("extra_order_id");
            imageList = getIntent().getStringArrayListExtra("extra_image_list");
            order = (OrderDetailModel) getIntent().getSerializableExtra("extra_order");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentExtras();
        setContentView(R.layout.activity_receive_info_new);
    }
}
