/*
 * Holds a rule code, a target text and a find order as serializable text fields with plain
 * accessors.
 */
package com.talvodor.lib.bean.rpa;

import java.io.Serializable;

public class UiNodeRule2 implements Serializable {
    /**
     * Every new instance starts with UI-RULE-2, but setRuleCode can replace it, including with
     * null.
     */
    private String ruleCode = "UI-RULE-2";
    /**
     * 目标正文
     */
    private String targetText;
    private String findOrder;

    public String getFindOrder() {
        return findOrder;
    }

    public String getRuleCode() {
        return ruleCode;
    }

    public String getTargetText() {
        return targetText;
    }

    public void setFindOrder(String findOrder) {
        this.findOrder = findOrder;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }
}
