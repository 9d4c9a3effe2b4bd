/*
 * Hosts one OrderCommitFagment in the order_fragment container. It also passes certain result
 * codes from activities it started on to its own caller before closing.
 */
package com.icbc.product.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.icbc.emallmobile.R;
import com.icbc.ui.base.BaseRoboFragmentActivity;

public class OrderCommitActivity extends BaseRoboFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        OrderCommitFagment commitFagment = new OrderCommitFagment();
        // The fragment is created fresh on every onCreate, and replace removes whatever fragment
        // already sits in that container.
        ft.replace(R.id.order_fragment, commitFagment);
        ft.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 24577 and 24578 are handed to this activity's caller unchanged, so it sees the same code
        // the child set. 34840 only finishes, with no result set. Any other code leaves the
        // activity open.
        if (resultCode == 24577) {
            setResult(24577);
            finish();
        } else if (24578 == resultCode) {
            setResult(24578);
            finish();
        } else if (resultCode == 34840) {
            finish();
        }
    }

}
