/*
 * Title and content text of an article.
 */
package com.renvolio.vt.youlucky.bean;

/**
 * Url文章信息
 */

public class ArticleInfo {
    private String content;
    private String title;
    public String getContent() {
        return content;
    }
    public String getTitle() {
        return title;
    }
}
