/*
 * Keeps one shared invoice choice (template id, name, description and a flag) that any screen can
 * reach through getInstance, so one screen can set it and another can read it.
 */
package com.brilavik.client.bean;

public class InvoiceBean {
    private String invoiceTemplateId;
    private String name;
    private String des;
    private boolean isComB = false;

    private InvoiceBean() {
    }

    private static InvoiceBean single;

    /**
     * Creates the object on the first call and returns it on every later call; the private
     * constructor makes this the only way to get one.
     */
    public static InvoiceBean getInstance() {
        if (single == null) {
            single = new InvoiceBean();
        }
        return single;
    }

    public String getInvoiceTemplateId() {
        return invoiceTemplateId;
    }

    public void setInvoiceTemplateId(String invoiceTemplateId) {
        this.invoiceTemplateId = invoiceTemplateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isComB() {
        return isComB;
    }

    public void setComB(boolean b) {
        isComB = b;
    }
}
