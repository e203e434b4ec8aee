// Stand-in for com.cpcphone.abtestcenter.exception.ParamException of the A/B test center SDK (not
// served); written from its caller WorkoutRepository: a request built without a needed parameter.
package com.cpcphone.abtestcenter.exception;

public class ParamException extends Exception {

    public ParamException(String message) {
        super(message);
    }
}
