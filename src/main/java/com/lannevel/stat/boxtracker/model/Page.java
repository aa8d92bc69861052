/*
 * Plain bean for one page visit: the current page id, the page shown before it, and start and end
 * times. It has only getters, setters and a toString that prints all four fields, and it does not
 * check or convert any value.
 */
package com.lannevel.stat.boxtracker.model;

public class Page {

    private String act_page;
    private String refer;
    /**
     * Times are held as text, so parsing them or checking that start precedes end is left to
     * callers.
     */
    private String page_start_time;
    private String page_end_time;

    public String getAct_page() {
        return act_page;
    }

    public void setAct_page(String act_page) {
        this.act_page = act_page;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getPage_start_time() {
        return page_start_time;
    }

    public void setPage_start_time(String page_start_time) {
        this.page_start_time = page_start_time;
    }

    public String getPage_end_time() {
        return page_end_time;
    }

    public void setPage_end_time(String page_end_time) {
        this.page_end_time = page_end_time;
    }

    @Override
    public String toString() {
        return "Page{" +
                "act_page='" + act_page + '\'' +
                ", refer='" + refer + '\'' +
                ", page_start_time='" + page_start_time + '\'' +
                ", page_end_time='" + page_end_time + '\'' +
                '}';
    }
}
