/*
 * Only shows the activity_order_receive layout when created; it has no other behaviour of its own.
 */
package com.altadex.expressud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class OrderReceiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_receive);
    }
}
