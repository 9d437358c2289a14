package com.bribetec.happiness2.basic.utils;

import android.content.Context;

import com.bribetec.happiness2.R;

import java.util.Random;

/**
 * Image helpers.
 */
public class FileUtil {
    private static final int[] AVATARS = {R.drawable.ic_person_black, R.drawable.ic_account_circle_24dp, R.drawable.umeng_socialize_default_avatar};
    private static final Random RANDOM = new Random();

    /** A drawable id of one of the placeholder avatars, picked at random, for a photo still loading. */
    public static int getRandomAvatar(Context context) {
        return AVATARS[RANDOM.nextInt(AVATARS.length)];
    }
}
