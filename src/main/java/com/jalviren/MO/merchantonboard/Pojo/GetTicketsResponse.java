package com.jalviren.MO.merchantonboard.Pojo;

import com.c.a.a.a_2;
import com.c.a.a.c;

import java.util.ArrayList;

/**
 * Response wrapper holding a result code, a description and a list of tickets.
 */
public class GetTicketsResponse {

    @a_2
    @c(a = "resCode")
    private String resCode;

    @a_2
    @c(a = "resDesc")
    private String resDesc;

    /**
     * Starts as an empty list, so getTickets never returns null unless setTickets(null) is called.
     */
    @a_2
    @c(a = "tickets")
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
