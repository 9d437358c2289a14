package com.bribetec.happiness2.basic.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.NewOldmanInfo;
import com.bribetec.happiness2.basic.views.QRActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The base of the card-paid sales screens (meals, services, purchase on behalf): the TTS and NFC
 * of BaseActivityForNFC, the elder read from a card (header views and fields), EventBus for the QR
 * scanner's answer, and the QR menu item. Subclasses set their layout in initView and load their
 * data in initData.
 */
public abstract class BaseActivityWithTTSNFC extends BaseActivityForNFC implements Toolbar.OnMenuItemClickListener {
    /** The elder of the card read last. */
    public String name, oldman_id, Card_id, photoPath;
    public NewOldmanInfo newOldmanInfo;
    /** The header views, where the layout has them. */
    public TextView tvName, tvIntegration;
    public static TextView tvBalance;
    public ImageView ivAvatar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (getSupportActionBar() == null && toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tvName = (TextView) findViewById(R.id.tv_name);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvIntegration = (TextView) findViewById(R.id.tv_integration);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        EventBus.getDefault().register(this);
        initData();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_qr_menu, menu);
        return true;
    }

    /** 扫码: the scanner answers with MessageEvent.qrresult. */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_qr) {
            startActivity(new Intent(this, QRActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onMenuItemClick(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
