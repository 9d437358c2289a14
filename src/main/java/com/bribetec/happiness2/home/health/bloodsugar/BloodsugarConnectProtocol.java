/*
 * Builds raw command bytes for the blood sugar meter. SearchDevice returns a complete 8-byte frame
 * that is sent as is, while the other methods return only command payloads that
 * BloodsugarCommnunication.SendBeforPacakage wraps with header, addresses, length and XOR
 * checksum.
 */
package com.bribetec.happiness2.home.health.bloodsugar;

public class BloodsugarConnectProtocol {

    public static byte[] SearchDevice() {
        // Uses the same layout as SendBeforPacakage with all-0xFF addresses and length 2, meaning
        // an empty payload; the final byte sits in the checksum position.
        byte[] byBluetoothProtocol = new byte[8];
        byBluetoothProtocol[0] = 0x4F;
        byBluetoothProtocol[1] = (byte) 0xFF;
        byBluetoothProtocol[2] = (byte) 0xFF;
        byBluetoothProtocol[3] = (byte) 0xFF;
        byBluetoothProtocol[4] = 0x02;
        byBluetoothProtocol[5] = (byte) 0xFF;
        byBluetoothProtocol[6] = (byte) 0xFF;
        byBluetoothProtocol[7] = (byte) 0xB2;
        return byBluetoothProtocol;
    }




    /**查询测试模式
     * @return byBluetoothProtocol
     */
    public static byte[] CheckMode()
    {
        byte[] byBluetoothProtocol = new byte[1];
        byBluetoothProtocol[0] = (byte) 0xFC;
        return byBluetoothProtocol;
    }

    /**设置测试模式为简单模式:
     * @return byBluetoothProtocol
     */
    public static byte[] SetSimpleMode()
    {
        byte[] byBluetoothProtocol = new byte[2];
        byBluetoothProtocol[0] = (byte) 0xFC;
        byBluetoothProtocol[1] = (byte) 0x01;
        return byBluetoothProtocol;
    }
    /**设置测试模式为控制模式:
     * @return byBluetoothProtocol
     */
    public static byte[] SetControllMode()
    {
        byte[] byBluetoothProtocol = new byte[2];
        byBluetoothProtocol[0] = (byte) 0xFC;
        byBluetoothProtocol[1] = 0x02;
        return byBluetoothProtocol;
    }

    /**手机端回复血糖仪搜索设备:
     * @return byBluetoothProtocol
     */
    public static byte[] PhoneRecvOK()
    {
        // Sent after the device's addresses are learned, so the wrapped frame is addressed to that
        // device.
        byte[] byBluetoothProtocol = new byte[1];
        byBluetoothProtocol[0] = (byte) 0xFE;
        return byBluetoothProtocol;
    }



    /**GetLatestData
     * @return byBluetoothProtocol
     */
    public static byte[] GetLatsetData()
    {
        // Four payload bytes, which wrap to a 12-byte frame with length byte 6.
        byte[] byBluetoothProtocol = new byte[4];
        byBluetoothProtocol[0] = 0x00;
        byBluetoothProtocol[1] = 0x05;
        byBluetoothProtocol[2] = 0x00;
        byBluetoothProtocol[3] = 0x01;
        return byBluetoothProtocol;
    }


}
