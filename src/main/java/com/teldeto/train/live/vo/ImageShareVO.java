/*
 * Serializable bean that groups an exam's release id, name, rule id and paper with a urlCode and a
 * list of image paths.
 */
package com.teldeto.train.live.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:功能描述 图片分享vo
 */
public class ImageShareVO implements Serializable {
    private String recReleaseId; // '发布id',
    private String recExam; // '考试名称',
    private String recRuleId; // '规则id',
    private String recPaperTheme; // '试卷',
    private String urlCode;
    /**
     * Starts empty rather than null, so getListImage can be iterated before anything is set.
     * setListImage stores the given list itself in place of this one.
     */
    List<String> listImage = new ArrayList<String>(); //图片路径list


    public String getRecReleaseId() {
        return recReleaseId;
    }

    public void setRecReleaseId(String recReleaseId) {
        this.recReleaseId = recReleaseId;
    }

    public String getRecExam() {
        return recExam;
    }

    public void setRecExam(String recExam) {
        this.recExam = recExam;
    }

    public String getRecRuleId() {
        return recRuleId;
    }

    public void setRecRuleId(String recRuleId) {
        this.recRuleId = recRuleId;
    }

    public String getRecPaperTheme() {
        return recPaperTheme;
    }

    public void setRecPaperTheme(String recPaperTheme) {
        this.recPaperTheme = recPaperTheme;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this object.
     */
    public List<String> getListImage() {
        return listImage;
    }

    public void setListImage(List<String> listImage) {
        this.listImage = listImage;
    }

    public String getUrlCode() {
        return urlCode;
    }

    public void setUrlCode(String urlCode) {
        this.urlCode = urlCode;
    }

}
