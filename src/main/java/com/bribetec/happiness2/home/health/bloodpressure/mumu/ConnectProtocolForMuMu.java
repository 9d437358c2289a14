/*
 * Builds the command frames sent to the device, with each call returning a new array. The battery,
 * start, stop and continue frames begin and end with 0xFA, the same delimiter the receiver parser
 * looks for. The connect and shut-down frames start with two 0xCC bytes and are laid out
 * differently.
 */
package com.bribetec.happiness2.home.health.bloodpressure.mumu;

public class ConnectProtocolForMuMu {

	/**
	 * 查询电量
	 * 
	 * @return
	 */
	public static byte[] getBattery() {
		return new byte[]{ (byte) 0xFA, 0x02, 0x04, (byte) 0xFA };
	}
	
	/**
	 * 开始蓝牙连接
	 * 
	 * @return
	 */
	public static byte[] ConnectMsg() {
		return new byte[]{ (byte) 0xcc, (byte) 0xcc, 0x02, 0x03, 0x01, 0x01,0x00, 0x07 };
	}
	
	/**
	 * 开始测量
	 * 
	 * @return
	 */
	public static byte[] StartMeasMsg() {
		return new byte[]{ (byte) 0xFA, 0x20, 0x00,(byte) 0xE6, (byte) 0xFA };
	}
	
	/**
	 * 结束测量
	 * 
	 * @return
	 */
	public static byte[] StopMeasMsg() {
		return new byte[]{ (byte) 0xFA, 0x20, 0x01,(byte) 0xE5, (byte) 0xFA };
	}

	/**
	 * 继续测量
	 *
	 * @return
	 */
	public static byte[] continueMsg() {
		return new byte[]{ (byte) 0xFA, 0x21,(byte) 0xE5, (byte) 0xFA };
	}

	/**
	 * 关机
	 * 
	 * @return
	 */
	public static byte[] ShutDown() {
		return new byte[]{ (byte) 0xcc, (byte) 0xcc, 0x02, 0x03, 0x01, 0x04, 0x00, 0x09 };
	}

}
