package com.bribetec.happiness2.basic.views.cardViewPager;

/**
 * One card of the active-care pager: the elder's name, address and photo URL.
 */
public class CardItem {
    private final String title;
    private final String text;
    private final String photoUrl;

    public CardItem(String title, String text, String photoUrl) {
        this.title = title;
        this.text = text;
        this.photoUrl = photoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
