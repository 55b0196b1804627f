/*
 * One evaluation entry with the author's name and portrait, an int anonymity flag, spec text, an
 * image list and timestamps. The content and time appear both at top level and inside
 * EvaluateVOBean, and any reply text sits in ReplyVOBean.
 */
package com.brilavik.client.bean;

import java.util.List;

public class B2CGoodsEvaluateVo {

    public EvaluateVOBean evaluateVO;
    public String userName;
    public String portrait;
    public int replyState;
    public ReplyVOBean replyVO;
    public int isAnonymity;
    public String goodsSpecs;
    public List<String> evaluateImg;
    public long createTime;
    public String evaluateContent;

    public static class EvaluateVOBean {

        public String evaluateContent;
        public long createTime;
    }

    public static class ReplyVOBean {

        public String replyContent;
    }
}
