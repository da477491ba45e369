/*
 * Holds one date with two lists of hour entries, one for day and one for night.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class DateBean {
    private String date;
    private List<HourBean> dayHourBean;
    private List<HourBean> nightHourBean;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<HourBean> getDayHourBean() {
        return dayHourBean;
    }

    public void setDayHourBean(List<HourBean> dayHourBean) {
        this.dayHourBean = dayHourBean;
    }

    public List<HourBean> getNightHourBean() {
        return nightHourBean;
    }

    public void setNightHourBean(List<HourBean> nightHourBean) {
        this.nightHourBean = nightHourBean;
    }

    /**
     * Compares only the date string, so beans with equal dates match whatever their hour lists
     * hold, and two null dates match; contains or indexOf thus find a bean by date alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DateBean dateBean = (DateBean) o;

        return !(date != null ? !date.equals(dateBean.date) : dateBean.date != null);
    }

}
