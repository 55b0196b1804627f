/*
 * Four int counters; nothing checks that goodNum, secondaryNum and poorNum add up to wholeNum.
 */
package com.brilavik.client.bean;

public class EvaluateCountVo {

    public int wholeNum;
    public int goodNum;
    public int secondaryNum;
    public int poorNum;
}
