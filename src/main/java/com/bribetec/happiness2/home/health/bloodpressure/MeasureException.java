/*
 * Unchecked exception that carries a MeasureExceptionType. Its message is the type's text, and
 * getType returns the type.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

public class MeasureException extends RuntimeException {
    private MeasureExceptionType type;

    public MeasureException(MeasureExceptionType type) {
        super(type.toString());
        this.type = type;
    }

    public MeasureExceptionType getType() {
        return type;
    }
}
