/*
 * Mutable holder with two parallel sets of eight string fields, one in camel case such as code and
 * couponCnt and one in upper-case names such as RESULT_CODE and COUPON_CNT. The two sets are
 * separate storage: a setter on one never updates the matching field of the other, so callers must
 * read through the same set of accessors they wrote with.
 */
package com.valmefen.mcbt.slidingmenu.model;

public class MyPageDataSet {

    /**
     * All camel-case fields start as null, and counts and points are kept as strings, so no number
     * conversion or range check happens here.
     */
    private String code = null;
    private String couponCnt = null;
    private String shippingInternational = null;
    private String shippingInternationalReady = null;
    private String reviewCnt = null;
    private String iPoint = null;
    private String completePayment = null;
    private String shippingDomestic = null;

    /**
     * These upper-case fields repeat the same eight values under other names but hold their own
     * copies; for example setCOUPON_CNT("3") leaves getCouponCnt() returning null until
     * setCouponCnt is called too.
     */
    private String RESULT_CODE              = null;
    private String COUPON_CNT               = null;
    private String SHIPPING_INTERNATIONAL   = null;
    private String SHIPPING_INTERNATIONAL_READY = null;
    private String REVIEW_CNT = null;
    private String I_POINT = null;
    private String COMPLETE_PAYMENT = null;
    private String SHIPPING_DOMESTIC = null;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCouponCnt() {
        return couponCnt;
    }

    public void setCouponCnt(String couponCnt) {
        this.couponCnt = couponCnt;
    }

    public String getShippingInternational() {
        return shippingInternational;
    }

    public void setShippingInternational(String shippingInternational) {
        this.shippingInternational = shippingInternational;
    }

    public String getShippingInternationalReady() {
        return shippingInternationalReady;
    }

    public void setShippingInternationalReady(String shippingInternationalReady) {
        this.shippingInternationalReady = shippingInternationalReady;
    }

    public String getReviewCnt() {
        return reviewCnt;
    }

    public void setReviewCnt(String reviewCnt) {
        this.reviewCnt = reviewCnt;
    }

    /**
     * The accessor names keep the lower-case i of the field iPoint, so they are getiPoint and
     * setiPoint, unlike getI_POINT for the upper-case field.
     */
    public String getiPoint() {
        return iPoint;
    }

    public void setiPoint(String iPoint) {
        this.iPoint = iPoint;
    }

    public String getCompletePayment() {
        return completePayment;
    }

    public void setCompletePayment(String completePayment) {
        this.completePayment = completePayment;
    }

    public String getShippingDomestic() { return shippingDomestic; }

    public void setShippingDomestic(String shippingDomestic) { this.shippingDomestic = shippingDomestic; }

    /**
     * Each upper-case accessor pair reads and writes only its own field, with no trimming, null
     * checks or conversion.
     */
    public String getRESULT_CODE()               { return RESULT_CODE;               }
    public void   setRESULT_CODE(String data)    { this.RESULT_CODE=data;            }

    public String getCOUPON_CNT()                { return COUPON_CNT;                }
    public void   setCOUPON_CNT(String data)     { this.COUPON_CNT=data;             }

    public String getSHIPPING_INTERNATIONAL()    { return SHIPPING_INTERNATIONAL;    }
    public void   setSHIPPING_INTERNATIONAL(String data) { this.SHIPPING_INTERNATIONAL=data; }

    public String getSHIPPING_INTERNATIONAL_READY()    { return SHIPPING_INTERNATIONAL_READY;    }
    public void   setSHIPPING_INTERNATIONAL_READY(String data) { this.SHIPPING_INTERNATIONAL_READY=data; }

    public String getREVIEW_CNT()                { return REVIEW_CNT;                }
    public void   setREVIEW_CNT(String data)     { this.REVIEW_CNT=data;             }

    public String getI_POINT()                   { return I_POINT;                   }
    public void   setI_POINT(String data)        { this.I_POINT=data;                }

    public String getCOMPLETE_PAYMENT()                   { return COMPLETE_PAYMENT;     }
    public void   setCOMPLETE_PAYMENT(String data)        { this.COMPLETE_PAYMENT=data;  }

    public String getSHIPPING_DOMESTIC() { return SHIPPING_DOMESTIC;      }
    public void setSHIPPING_DOMESTIC(String data)        { this.SHIPPING_DOMESTIC=data;      }

}
