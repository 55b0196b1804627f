/*
 * Holds seven public string price fields with no behavior beyond a debug string.
 */
package com.brilavik.client.ui.service.model;

public class CostBean {
    public String kmPrice;
    public String startKm;
    public String atWillPrice;
    public String money;
    public String weatherPrice;
    public String nightPrice;
    public String startingPrice;

    /**
     * Builds a one-line CostBean{...} text by concatenation, so any unset field appears as the
     * word null.
     */
    @Override
    public String toString() {
        return "CostBean{" +
                "kmPrice=" + kmPrice +
                ", startKm=" + startKm +
                ", atWillPrice=" + atWillPrice +
                ", money=" + money +
                ", weatherPrice=" + weatherPrice +
                ", nightPrice=" + nightPrice +
                '}';
    }
}
