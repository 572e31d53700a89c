package com.eldevan.gstc.bean;

/**
 * 新车合格证信息
 */
public class CarCertificateInfo {
}
