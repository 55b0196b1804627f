/*
 * Holds only a template id, which reads 0 until set.
 */
package com.brilavik.client.bean;

/**
 * Invoice template saved on the server; id is sent back as invoiceTemplateId.
 */
public class InvoceBean {
    private int id;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
