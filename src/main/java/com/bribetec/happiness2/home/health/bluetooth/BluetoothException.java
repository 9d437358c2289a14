/*
 * Unchecked exception carrying a BluetoothExceptionType; its message is that type's text, and
 * getType lets handlers branch on the cause.
 */
package com.bribetec.happiness2.home.health.bluetooth;

public class BluetoothException extends RuntimeException
  {
        private BluetoothExceptionType type;

        public BluetoothException(BluetoothExceptionType exceptionType)
          {
                    super(exceptionType.toString());
                this.type=exceptionType;
          }
        public BluetoothExceptionType getType()
        {
            return type;
        }

  }
