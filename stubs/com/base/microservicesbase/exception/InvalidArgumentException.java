// Stand-in for com.base.microservicesbase.exception.InvalidArgumentException of the microservices base SDK
// (not served); written from its caller WorkoutRepository, which catches it around
// BaseConfigApi.requestConfig: an argument is given but unusable (no key named, or a parameter without a name).
package com.base.microservicesbase.exception;

public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
