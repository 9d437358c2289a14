/* Stand-in for the citizen-card reader SDK (com.icardpay.qpos, a device SDK): the reader's callbacks. */
package com.icardpay.qpos.api.citizencard;

import android.bluetooth.BluetoothDevice;

public interface QPosListener {
    void onEncryptData(String encryptedData);

    void onStateChanged(int status);

    void onSetRandom();

    void onUnlockCard();

    void onGetCardInfoLoop(String cardVersion, String cardStatus, String aliascardNo, String creditCardNo, String iccAlias,
                           int cardCoding, int errorslotNumber, String autodeteciInfo, int error);

    void onDecryptData(String decryptedData);

    void onGetMacCBC(String mac);

    void onLockCard();

    void onGetDeviceInfo(String terminalCode, String batteryPower, String appVersion, String kernelVersion);

    void onGetDevicePublicKey(String key);

    void onGetDeviceStatus(int status);

    void onDeviceFound(BluetoothDevice device, short rssi);

    void onDiscoveryStarted();

    void onDiscoveryFinished();

    void onBondStateChanged(BluetoothDevice device, int status);

    void onConnectStateChanged(BluetoothDevice device, int status);

    void onStartDetectCard(String cardType, String openCardSlotErrorCode, String extraInfo);

    void onEndDetectCard();

    void onGetCardInfo(String cardVersion, String cardStatus, String aliascardNo, String creditCardNo, String iccAlias,
                       int cardCoding, int errorslotNumber, String autodeteciInfo, int error);

    void onError(int who);
}
