/*
 * Holds evaluation counts: the whole count plus three graded counts.
 */
package com.brilavik.client.ui.mall.model;

public class EvaluateCountVo {
  public   int wholeNum;
   public int goodNum;
   public int secondaryNum;
   public int poorNum;
}
