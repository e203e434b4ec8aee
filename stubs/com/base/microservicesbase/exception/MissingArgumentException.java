// Stand-in for com.base.microservicesbase.exception.MissingArgumentException of the microservices base SDK
// (not served); written from its caller WorkoutRepository, which catches it around
// BaseConfigApi.requestConfig: a required argument (the context, the keys or the callback) is missing.
package com.base.microservicesbase.exception;

public class MissingArgumentException extends Exception {

    public MissingArgumentException(String message) {
        super(message);
    }
}
