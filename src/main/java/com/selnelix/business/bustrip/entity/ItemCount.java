/*
 * Plain mutable holder for one price row: a position index, a chosen count and a price kept as a
 * String, each read and written on its own with no checks.
 */
package com.selnelix.business.bustrip.entity;

/**
 * 按次购票: how many tickets of one price are chosen.
 */
public class ItemCount {

    private int position;
    private int num;
    /**
     * The price stays text, so any parsing or arithmetic is left to whoever reads it.
     */
    private String ticketprice;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTicketprice() {
        return ticketprice;
    }

    public void setTicketprice(String ticketprice) {
        this.ticketprice = ticketprice;
    }
}
