// Stand-in for FastBle's (com.clj.fastble) notification callback, called on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /** The value the peripheral notified. */
    public abstract void onCharacteristicChanged(byte[] data);
}
