/*
 * Holds one welfare-event participant as plain fields: ids, name, portrait, phone and a numeric
 * state, with setters that store values unchecked.
 */
package com.brilavik.client.ui.service.model;

/**
 * One participant of a welfare event; joinState 1 is enrolled, 3 is arrival confirmed.
 */
public class WelfareJoinBean {
    private String joinId;
    private String userName;
    private String userPortrait;
    private String phone;
    /**
     * Only 1 and 3 are named above; 0 is what an unset value reads, and other numbers get no
     * meaning here.
     */
    private int joinState;

    public String getJoinId() { return joinId; }
    public void setJoinId(String joinId) { this.joinId = joinId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPortrait() { return userPortrait; }
    public void setUserPortrait(String userPortrait) { this.userPortrait = userPortrait; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public int getJoinState() { return joinState; }
    public void setJoinState(int joinState) { this.joinState = joinState; }
}
