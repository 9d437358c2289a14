/*
 * Serves as a Comparator for service child items: equal letters compare as 0, the two marker
 * values are tested next, and anything else falls back to String.compareTo.
 */
package com.bribetec.happiness2.home.services;

import com.bribetec.happiness2.basic.bean.NewServiceItem;

import java.util.Comparator;

/**
 * 按首字母排序，"@" 排最前，"#" 排最后
 */
public class PinyinComparator implements Comparator<NewServiceItem.DataBean.ChildBean> {


    /**
     * Both items need non-null sort letters, or the equals calls throw. Example: "A" against "#"
     * returns -1 from the second branch, and "#" against "@" returns 1 from the third.
     */
    public int compare(NewServiceItem.DataBean.ChildBean o1, NewServiceItem.DataBean.ChildBean o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
