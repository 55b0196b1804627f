/*
 * Second-level service category id and name as plain strings; being Serializable lets it travel in
 * an Intent extra or a Bundle.
 */
package com.brilavik.client.ui.service.model;

import java.io.Serializable;

/**
 * Second-level service category.
 */
public class ServiceSubTypeVo implements Serializable {
    private String serveCatyId;
    private String serveCatyName;

    public String getServeCatyId() { return serveCatyId; }
    public void setServeCatyId(String serveCatyId) { this.serveCatyId = serveCatyId; }
    public String getServeCatyName() { return serveCatyName; }
    public void setServeCatyName(String serveCatyName) { this.serveCatyName = serveCatyName; }
}
