/*
 * Holds the server reply to a feedback send, filled by Jackson from JSON. The JSON key "result"
 * goes to retcode and "netDiagno" goes to needNetDiagno. isSuccess is true only when retcode
 * equals 1.
 */
package com.common.ntesfeedback.response;

import org.codehaus.jackson.annotate.JsonProperty;

import plugin.feedback.BaseResponse;

public class FeedbackSendResponse extends BaseResponse {

    String createTime;

    /**
     * Stays null when the reply carries no msgId key, since Jackson then never calls the setter.
     */
    String msgId = null;

    /**
     * 设置是否需要网诊
     */
    boolean needNetDiagno;

    public String getCreateTime() {
        return createTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean isNeedNetDiagno() {
        return needNetDiagno;
    }

    @Override
    public boolean isSuccess() {
        return this.retcode == 1;
    }

    public void setCreateTime(final String createTime) {
        this.createTime = createTime;
    }

    public void setMsgId(final String msgId) {
        this.msgId = msgId;
    }

    @JsonProperty("netDiagno")
    public void setNeedNetDiagno(final boolean needNetDiagno) {
        this.needNetDiagno = needNetDiagno;
    }

    @Override
    @JsonProperty("result")
    public void setRetcode(final int retcode) {
        this.retcode = retcode;
    }

}
