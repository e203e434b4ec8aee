// Stand-in for com.base.microservicesbase.ResponseCallback of the microservices base SDK (not
// served); written from its implementer WorkoutRepository: a request's answer or its failure.
package com.base.microservicesbase;

public interface ResponseCallback<T> {

    void onSuccess(T response);

    void onFailure(Exception e);
}
