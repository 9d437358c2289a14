/*
 * Supplies the fixed command frames that CommunicationForMuMu sends to the device. Each method
 * builds a new array on every call, so a caller that changes the result does not affect later
 * commands.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

public class ConnectProtocol {
	
	public static byte [] SyncTime( int year, int month, int day, int hour, int minute, int second)
	 {
		return new byte[]{(byte)0xCC, (byte)0xCC, (byte)0x02, (byte)0x08, (byte)0x03,(byte)0x02,(byte)0x0E, (byte)0x0B,(byte)0x01,(byte)0x01, (byte)0x01, (byte)0x01, (byte)0x02 };
	 }
	
	
	//CC CC 02 03 04 04 00 0D  电量查询
	public static byte[] GetBattery()
	{
		
		// Sent by recbyte after the device-id reply; its answer sets the battery level and the
		// ready state.
		return new byte[]{(byte)0xCC, (byte)0xCC, (byte)0x02, (byte)0x03, (byte)0x04, (byte)0x04, (byte)0x00, (byte)0x0D };
	}
	
	//CC CC 02 03 04 03 00 06  找回传机号
	public static byte[] GetDeviceId()
	{
		 // Sent by recbyte when the connect reply has status 0x00.
		 return new byte[]{(byte)0xCC, (byte)0xCC, (byte)0x02, (byte)0x03, (byte)0x04, (byte)0x03, (byte)0x00, (byte)0x06 };
	}
	
	//CC CC 02 03 01 01 00 01  连接设备
	public static byte[] ConnectMsg()
	{
		
		// Sent by StartDeviceConnnect to begin the handshake, and sent again when the connect
		// reply has status 0x01.
		return new byte[]{(byte)0xCC, (byte)0xCC, (byte)0x02, (byte)0x03, (byte)0x01, (byte)0x01, (byte)0x00, (byte)0x01 };
	}
	
	//CC CC 02 03 01 02 00 02 开始发送数据和测量
	public static byte[] StartMeasMsg()
	{
		// Sent by beginMeasure only while the connector reports STATUS_MEASURE_PREPARED.
		return new byte[]{  (byte)0xCC, (byte)0xCC, (byte)0x02, (byte)0x03, (byte)0x01, (byte)0x02, (byte)0x00, (byte)0x02 };
	}
	
	//CC CC 02 03 01 03 00 03 停止测量
	public static byte[] StopMeasMsg()
	{
		// Sent by stopMeasure under the same ready-state condition as the start command.
		return new byte[]{ (byte)0xCC, (byte)0xCC, (byte)0x02, (byte)0x03, (byte)0x01, (byte)0x03, (byte)0x00, (byte)0x03 };
	}
	
	//CC CC 02 03 02 01 00 08 开始查询内存
	public static byte[] StartLookMemory()
	{
		return new byte[]{ (byte)0xCC, (byte)0xCC, (byte)0x02, (byte)0x03, (byte)0x02, (byte)0x01, (byte)0x00, (byte)0x08 };
	}
	
	//CC CC 02 03 01 04 00 09 关机
	public static byte[] ShutDown()
	{
		return new byte[]{ (byte)0xCC, (byte)0xCC, (byte)0x02, (byte)0x03, (byte)0x01, (byte)0x04, (byte)0x00, (byte)0x09 };
	}
	
	//AA AA AA  96  69 00 03  30 01  32   读取ID  GET
	public static byte[] idcard()
	{
		return new byte[]{ (byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, (byte)0x69, (byte)0x00, (byte)0x03, (byte)0x30, (byte)0x01, (byte)0x32 };
	}
	
	//AA AA AA  96 69  00  03  12 FF  EE  SAM卡号
	public static byte[] sam()
	{
		 
		return new byte[]{ (byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, (byte)0x69, (byte)0x00, (byte)0x03, (byte)0x12,(byte)0xFF, (byte)0xEE  };
	}
	//AA AA AA  96 69 00  03  20 01  22   POST 找寻卡
	public static byte[] find()
     {
		return new byte[]{(byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, (byte)0x69, (byte)0x00, (byte)0x03, (byte)0x20,(byte)0x01,(byte)0x22 };
	 }
	//AA AA AA  96 69  00  03  20 02  21   POST 选择卡
	public static byte[] select()
     {
		return new byte[]{(byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, (byte)0x69, (byte)0x00, (byte)0x03, (byte)0x20,(byte)0x02, (byte)0x21  };
	 }
}
