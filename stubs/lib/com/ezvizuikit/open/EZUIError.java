/* Stand-in for the EZVIZ UIKit: why a play failed. */
package com.ezvizuikit.open;

public class EZUIError {
    private final String errorString;
    private final int internalErrorCode;

    public EZUIError(String errorString, int internalErrorCode) {
        this.errorString = errorString;
        this.internalErrorCode = internalErrorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public int getInternalErrorCode() {
        return internalErrorCode;
    }

    @Override
    public String toString() {
        return errorString + "(" + internalErrorCode + ")";
    }
}
