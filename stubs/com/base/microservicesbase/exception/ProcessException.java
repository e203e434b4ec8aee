// Stand-in for com.base.microservicesbase.exception.ProcessException of the microservices base SDK
// (not served); written from its caller WorkoutRepository, which catches it around
// BaseConfigApi.requestConfig: the SDK's own processing failed. requestConfig declares it; the
// stand-in has no such case.
package com.base.microservicesbase.exception;

public class ProcessException extends Exception {

    public ProcessException(String message) {
        super(message);
    }
}
