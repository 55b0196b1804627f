/*
 * Holds one goods evaluation with its images, an optional reply in replyVO and a nested evaluateVO
 * with its own content and time.
 */
package com.brilavik.client.ui.mall.model;

import java.util.List;

public class B2CGoodsEvaluateVo {

    public String goodsSpecs;
    public int isAnonymity;
    public String userName;
    public String portrait;
    public String evaluateContent;
    /**
     * A long value, unlike the String createTime in B2CGoodsDetailVo.GoodsPjVO.
     */
    public long createTime;
    public ReplyVOBean replyVO;
    public int replyState;
    public List<String> evaluateImg;
    public EvaluateVOBean evaluateVO;

    public static class ReplyVOBean {

        public String replyContent;

    }

    public static class EvaluateVOBean {
        public String evaluateContent;
        public long createTime;
    }
}
