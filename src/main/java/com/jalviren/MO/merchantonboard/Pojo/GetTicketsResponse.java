/*
 * Response holder mapped by Gson, binding resCode, resDesc and tickets to JSON keys of the same
 * names through @SerializedName.
 */
package com.jalviren.MO.merchantonboard.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetTicketsResponse {

    @Expose
    @SerializedName("resCode")
    private String resCode;

    @Expose
    @SerializedName("resDesc")
    private String resDesc;

    /**
     * Starts as an empty list, so without a setTickets call getTickets returns an empty list
     * rather than null; setTickets can still replace it with null.
     */
    @Expose
    @SerializedName("tickets")
    private ArrayList<Ticket> tickets = new ArrayList<Ticket>();

    public String getResCode() {
        return resCode;
    }

    public String getResDesc() {
        return resDesc;
    }

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
    }

    public void setTickets(ArrayList<Ticket> tickets) {
        this.tickets = tickets;
    }
}
