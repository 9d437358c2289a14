/*
 * Supplies fixed ECG command bytes: SearchDevice is a complete frame whose last byte is the XOR of
 * the others, while PhoneRecvOK and GetLatsetData are bare payloads.
 */
package com.bribetec.happiness2.home.health.ecg;

/**
 * 心电连接的指令类
 */

public class ECGConnectProtocol {
    /**
     * 搜索设备的完整指令帧
     */
    public static byte[] SearchDevice() {
        return new byte[]{0x4f, 0x02, (byte) 0xff, (byte) 0xff, 0x03, (byte) 0xff, (byte) 0xff, (byte) 0xfc, (byte) 0xb2};
    }

    //当收到设备的0xFC响应后，我们应该返回此值，发送时要加上命令头
    public static byte[] PhoneRecvOK() {
        return new byte[]{(byte) 0xfe};
    }
    public static byte[] GetLatsetData() {
        return new byte[]{0x00,0x05,0x00, 0x01};
    }
}
