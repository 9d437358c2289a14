/*
 * Bluetooth failure causes, each holding a Chinese message that toString returns, so
 * BluetoothException uses that message as its own.
 */
package com.bribetec.happiness2.home.health.bluetooth;

public enum BluetoothExceptionType
  {
        TYPE_NO_AVAILABLE_BT("当前手机蓝牙不可用"),
        TYPE_BT_ENABLED_FAILED("蓝牙开启失败"),
        TYPE_NO_STATUS_LISTENER("没有设置连接状态监听");

    private String msg;
    BluetoothExceptionType(String msg)
    {
        this.msg = msg;
    }
    @Override
        public String toString()
      {
          return msg;
      }

  }
