/*
 * Holds one hour label and whether it is checked.
 */
package com.taltaza.brightseek.bean;

public class HourBean {
    private String hour;
    private boolean isCheck;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Compares only the hour string, ignoring isCheck, so a checked and an unchecked entry for the
     * same hour are equal and list lookups find either.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HourBean hourBean = (HourBean) o;

        return !(hour != null ? !hour.equals(hourBean.hour) : hourBean.hour != null);
    }


}
