package com.renvolio.vt.youlucky.bean;

/**
 * 一级分类信息
 */


public class Classification {
/*
    {"cateName":"服装鞋帽","cateNo":"0101","catePic":"group1/M00/01/18/rBEDZ1r7W66AawQmAADRnvb8CKg18.png","keyId":"0101","level":"1","parentId":"-1","status":"1"}
 */
}
