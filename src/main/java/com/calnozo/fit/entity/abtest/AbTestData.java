/*
 * A plain holder that pairs a product id with the server's raw response text. Nothing here parses
 * the response, and a new instance has id 0 and a null response.
 */
package com.calnozo.fit.entity.abtest;

/**
 * One stored server answer (table `abtest_server_db`): the raw response text under its product
 * id (348 for the A/B test, 1621 for the base config).
 */
public class AbTestData {

    private int productId;

    private String response;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
