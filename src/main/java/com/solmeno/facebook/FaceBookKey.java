/*
 * Field names for a Facebook post, from app_id through picture, as enum constants.
 */
package com.solmeno.facebook;

public enum FaceBookKey {

    app_id,
    /**
     * 文章名称
     */
    name,
    /**
     * 文章内容的url地址
     */
    link,
    /**
     * 文章地址的简短页面
     */
    caption,

    /**
     * 带出本文章主体内容的描述
     */
    description,
    source,
    picture
}
