/*
 * Builds command bytes for the oximeter. SearchDevice returns a complete nine-byte frame that is
 * sent as is. The others are bare payloads that BloodOxygenCommunication frames with header,
 * addresses, length and checksum through SendBeforePackage; of these, only PhoneRecvOK and
 * GetLatsetData are used there.
 */
package com.bribetec.happiness2.home.health.bloodoxygen;

public class BloodOxygenConnectProtocol {



    //搜索设备
    public static byte[] SearchDevice() {
        byte[] cmd = new byte[9];
        cmd[0] = (byte)0x4F;
        cmd[1] = (byte)0x01;
        cmd[2] = (byte)0x00;
        cmd[3] = (byte)0x00;
        cmd[4] = (byte)0x03;
        cmd[5] = (byte)0x00;
        cmd[6] = (byte)0x01;
        cmd[7] = (byte)0xFC;
        cmd[8] = (byte)0xB0;
        return cmd;
    }

    //检测模式
    public static byte[] CheckMode() {
        return new byte[]{(byte)0xFC};
    }

    //设置简单模式
    public static byte[] SetSimpleMode() {
        return new byte[]{(byte)0xFC, 0x01};
    }

    //设置连接控制模式
    public static byte[] SetControllMode() {
        return new byte[]{(byte)0xFC, 0x02};
    }

    //发送响应
    public static byte[] PhoneRecvOK() {
        return new byte[]{(byte)0xFE};
    }

    //获取最新数据
    public static byte[] GetLatsetData() {
        return new byte[]{0x00, 0x05, 0x00, 0x01};
    }


}
