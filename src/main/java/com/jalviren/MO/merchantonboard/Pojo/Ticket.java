/*
 * Models a support ticket for Gson. Each field is bound to a JSON key through SerializedName and
 * marked with Expose, so it still takes part when Gson is set to handle only exposed fields. All
 * seven fields are strings, the created and modified times included, and a key missing from the
 * JSON leaves its field null.
 */
package com.jalviren.MO.merchantonboard.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ticket {

    /**
     * SerializedName fixes the JSON key apart from the Java field name, so renaming a field leaves
     * the wire format unchanged. Expose with no arguments allows both serialisation and
     * deserialisation.
     */
    @SerializedName("ticketNo")
    @Expose
    private String ticketNo;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("created")
    @Expose
    private String created;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("modified")
    @Expose
    private String modified;
    @SerializedName("formNo")
    @Expose
    private String formNo;

    /**
     *
     * @return
     * The ticketNo
     */
    public String getTicketNo() {
        return ticketNo;
    }

    /**
     *
     * @param ticketNo
     * The ticketNo
     */
    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    /**
     *
     * @return
     * The subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     *
     * @param subject
     * The subject
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     *
     * @return
     * The created
     */
    public String getCreated() {
        return created;
    }

    /**
     *
     * @param created
     * The created
     */
    public void setCreated(String created) {
        this.created = created;
    }

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The comment
     */
    public String getComment() {
        return comment;
    }

    /**
     *
     * @param comment
     * The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     *
     * @return
     * The modified
     */
    public String getModified() {
        return modified;
    }

    /**
     *
     * @param modified
     * The modified
     */
    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     *
     * @return
     * The formNo
     */
    public String getFormNo() {
        return formNo;
    }

    /**
     *
     * @param formNo
     * The formNo
     */
    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    /**
     * Prints all seven fields in declaration order, each quoted, with null values shown as "null".
     */
    @Override
    public String toString() {
        return "Ticket{" +
                "ticketNo='" + ticketNo + '\'' +
                ", subject='" + subject + '\'' +
                ", created='" + created + '\'' +
                ", status='" + status + '\'' +
                ", comment='" + comment + '\'' +
                ", modified='" + modified + '\'' +
                ", formNo='" + formNo + '\'' +
                '}';
    }
}
