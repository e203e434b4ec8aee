// Stand-in for com.base.microservicesbase.exception.NoNetworkException of the microservices base SDK
// (not served); written from its caller WorkoutRepository, which catches it around
// BaseConfigApi.requestConfig: the device has no connected network.
package com.base.microservicesbase.exception;

public class NoNetworkException extends Exception {

    public NoNetworkException(String message) {
        super(message);
    }
}
