/*
 * Callback contract letting implementers receive android.os.Message objects via handleMessage.
 */
package com.bribetec.happiness2.home.health;

import android.os.Message;

public interface IHandler {

    void handleMessage(Message msg);

}
