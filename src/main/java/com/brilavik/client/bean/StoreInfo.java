/*
 * Keeps a shop's id, name and two boolean flags, all of them mutable after construction.
 */
package com.brilavik.client.bean;

/**
 * A shop group of the B2C cart screen.
 */
public class StoreInfo {
    private String id;
    private String name;
    private boolean choosed;
    private boolean actionBarEditor;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * The choosed flag has a get-prefixed accessor, while actionBarEditor uses an is-prefixed one.
     */
    public boolean getChoosed() { return choosed; }
    public void setChoosed(boolean choosed) { this.choosed = choosed; }
    public boolean isActionBarEditor() { return actionBarEditor; }
    public void setActionBarEditor(boolean actionBarEditor) { this.actionBarEditor = actionBarEditor; }

    /**
     * Declaring this constructor removes the default one, so every instance needs all three
     * values; actionBarEditor always starts false.
     */
    public StoreInfo(String id, String name, boolean choosed) {
        this.id = id;
        this.name = name;
        this.choosed = choosed;
    }
}
