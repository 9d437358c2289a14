/*
 * Empty DialogFragment subclass adding nothing to the platform class.
 */
package com.bribetec.happiness2.home.health.bluetooth;

import android.app.DialogFragment;

public class SearchBluetoothDialog extends DialogFragment {
}
