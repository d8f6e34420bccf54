/*
 * Collects one feedback form submission through the nested builder: callers chain setters on
 * FeedbackFormDataPojoBuilder, then build() passes the builder to the constructor, which copies
 * each field across. The finished object has no setters, so its field values are set once at build
 * time, though the list and map are shared with the builder rather than copied. Within this class
 * only toString reads the fields back.
 */
package com.jalviren.MO.merchantonboard.Pojo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class FeedbackRequestFormDataDTO {


    private String merchantId;

    private String storeName;

    private String mobileNo;

    private ArrayList<Short> fJalvirenMaterials;

    private HashMap<Short,Short> feedbackQuestions;

    private String kitStatus;

    private String remarks;

    private String bdeName;

    private String providerName;

    private int kitCount;

    private int cardCount;

    private String latitude;

    private String longitude;

    /**
     * Copies every builder field by plain assignment; any field the builder never set arrives as
     * null, or as 0 for the two counts.
     */
    public FeedbackRequestFormDataDTO(FeedbackFormDataPojoBuilder builder) {

        merchantId = builder.merchantId;
        storeName = builder.storeName;

        // The same ArrayList and HashMap instances end up in both the builder and this object, so
        // changing them after build() also changes what this object holds and prints.
        fJalvirenMaterials = builder.fJalvirenMaterials;

        feedbackQuestions = builder.feedbackQuestions;

        kitStatus = builder.kitStatus;
        remarks = builder.remarks;
        bdeName = builder.bdeName;

        providerName = builder.providerName;
        mobileNo = builder.mobileNo;

        // The builder stores the counts as short and they widen to int here, so any short value,
        // including a negative one, carries over unchanged.
        kitCount = builder.kitCount;
        cardCount = builder.cardCount;

        latitude = builder.latitude;
        longitude = builder.longitude;

    }

    @Override
    public String toString() {
        // Null fields appear as the text null, and the list and map print through their own
        // toString.
        return "FeedbackRequestFormDataDTO{" +
               "merchantId='" + merchantId + '\'' +
               ", storeName='" + storeName + '\'' +
               ", mobileNo='" + mobileNo + '\'' +
               ", fJalvirenMaterials=" + fJalvirenMaterials +
               ", feedbackQuestions=" + feedbackQuestions +
               ", kitStatus='" + kitStatus + '\'' +
               ", remarks='" + remarks + '\'' +
               ", bdeName='" + bdeName + '\'' +
               ", providerName='" + providerName + '\'' +
               ", kitCount=" + kitCount +
               ", cardCount=" + cardCount +
               ", latitude='" + latitude + '\'' +
               ", longitude='" + longitude + '\'' +
               '}';
    }

    /**
     * Each setter stores its argument and returns this builder, so calls can be chained in any
     * order before build(); a builder can be reused, and each build() creates a new DTO from its
     * current state.
     */
    public static class FeedbackFormDataPojoBuilder {

        private String merchantId;

        private String storeName;

        private String mobileNo;

        private ArrayList<Short> fJalvirenMaterials;

        private HashMap<Short,Short> feedbackQuestions;

        private String kitStatus;

        private String remarks;

        private String bdeName;

        private String providerName;

        /**
         * Held as short, so setKitCount and setCardCount need a short argument; an int literal or
         * variable must be cast first, for example setKitCount((short) 5).
         */
        private short kitCount;

        private short cardCount;

        private String latitude;

        private String longitude;

        /**
         * Checks no field, so an untouched builder yields a DTO whose strings and collections are
         * all null and whose counts are both zero.
         */
        public FeedbackRequestFormDataDTO build() {
            return new FeedbackRequestFormDataDTO(this);
        }

        public FeedbackFormDataPojoBuilder setBdeName(String bdeName) {
            this.bdeName = bdeName;
            return this;
        }

        public FeedbackFormDataPojoBuilder setCardCount(short cardCount) {
            this.cardCount = cardCount;
            return this;
        }

        public FeedbackFormDataPojoBuilder setFeedbackQuestions(HashMap<Short,Short> feedbackQuestions) {
            this.feedbackQuestions = feedbackQuestions;
            return this;
        }

        public FeedbackFormDataPojoBuilder setKitCount(short kitCount) {
            this.kitCount = kitCount;
            return this;
        }

        public FeedbackFormDataPojoBuilder setKitStatus(String kitStatus) {
            this.kitStatus = kitStatus;
            return this;
        }

        public FeedbackFormDataPojoBuilder setLatitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        public FeedbackFormDataPojoBuilder setLongitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        public FeedbackFormDataPojoBuilder setMerchantId(String merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        public FeedbackFormDataPojoBuilder setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
            return this;
        }

        public FeedbackFormDataPojoBuilder setProviderName(String providerName) {
            this.providerName = providerName;
            return this;
        }

        public FeedbackFormDataPojoBuilder setRemarks(String remarks) {
            this.remarks = remarks;
            return this;
        }

        public FeedbackFormDataPojoBuilder setStoreName(String storeName) {
            this.storeName = storeName;
            return this;
        }

        public FeedbackFormDataPojoBuilder setfJalvirenMaterials(ArrayList<Short> fJalvirenMaterials) {
            this.fJalvirenMaterials = fJalvirenMaterials;
            return this;
        }
    }

}
