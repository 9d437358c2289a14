/*
 * Stages of a device connection, from scanning through pairing and connecting to ready to measure,
 * plus failure, error and power-off states; toString returns each stage's Chinese description.
 */
package com.bribetec.happiness2.home.health.bluetooth;

public enum ConnectStatus
  {
      STATUS_SCANNING("正在扫描"),
      STATUS_PAIRING("正在配对"),
      STATUS_PAIRED("已经配对，正在连接"),
      STATUS_CONNECTED("已经连接"),
      STATUS_CONNECT_FAILED("连接失败"),
      STATUS_CONNECT_ERROR("连接错误"),
      STATUS_DEVICE_OFF("设备已关机"),
      STATUS_MEASURE_PREPARED("已经连接成功，可以测量");
      ConnectStatus(String status)
      {
          this.status = status;
      }
    private String status;
      @Override
      public String toString()
      {
            return status;
      }

  }
