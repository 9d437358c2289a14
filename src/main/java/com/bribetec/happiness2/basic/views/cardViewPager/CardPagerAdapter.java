/*
 * Supplies ViewPager pages from a list of CardItems added one by one. Each page is inflated fresh
 * from item_card and filled with the item's title, text and photo, which Glide loads with a
 * placeholder, then added to the container. The inflated view itself is the page's key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view. The card's button
 * reports its page position to the listener set through setOnBUttonClickLitener.
 */
package com.bribetec.happiness2.basic.views.cardViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of elder cards (photo, name, address and a button); the button reports its page.
 */
public class CardPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<CardItem> mData = new ArrayList<>();
    private OnButtonClickLitener mOnButtonClickLitener;

    public CardPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Adds without calling notifyDataSetChanged, so a pager already showing this adapter sees the
     * new item only once the caller notifies it.
     */
    public void addCardItem(CardItem item) {
        mData.add(item);
    }

    public void setOnBUttonClickLitener(OnButtonClickLitener listener) {
        mOnButtonClickLitener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_card, container, false);
        CardItem item = mData.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_address)).setText(item.getText());
        Glide.with(mContext).load(item.getPhotoUrl()).placeholder(R.drawable.pic_oldman).into((ImageView) view.findViewById(R.id.iv_avatar));
        Button button = (Button) view.findViewById(R.id.bt_card);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the page was built still
                // receives the click, with the position captured when the page was made.
                if (mOnButtonClickLitener != null) {
                    mOnButtonClickLitener.onButtonClick(v, position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnButtonClickLitener {
        void onButtonClick(View view, int position);
    }
}
