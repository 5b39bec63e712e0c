package com.cynerel.cut.unsplash.api;

/**
 * Sort order of the photo list, sent as the order_by parameter.
 */
public enum Order {
    LATEST("latest");

    /**
     * Sent verbatim as the order_by value, so it must be a string the API accepts.
     */
    private final String order;

    Order(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }
}
