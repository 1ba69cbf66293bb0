/*
 * Holds one scheduler's settings as plain mutable fields: an identifier, a name, start and stop
 * times, two mode identifiers, a type, one string per weekday and two boolean flags. Every getter
 * returns its stored field unchanged and every setter overwrites it with no validation or
 * conversion, so values keep whatever format the caller supplies. Construction sets nothing, so
 * strings start as null and both booleans as false until a setter runs.
 */
package com.evrolio.cl.batterylife;

/**
 * Scheduler data
 */
public class SchedulerInfo {
    /**
     * All fourteen strings default to null; the weekdays are seven separate strings rather than a
     * collection, so code reading the schedule has to query each day's getter in turn.
     */
    private String schedulerID, schedulerName, schedulerStart, schedulerStop, schedulerModID, schedulerAfterModID,
            schedulerType, schedulerDayMon, schedulerDayTue, schedulerDayWed, schedulerDayThu, schedulerDayFri, schedulerDaySat, schedulerDaySun;
    /**
     * Both flags read false on a fresh instance, so an object whose setters never ran reports both
     * statuses as false.
     */
    private boolean schedulerDayStatus, schedulerStatus;

    public String getSchedulerID() {
        return this.schedulerID;
    }

    public void setSchedulerID(String id) {
        this.schedulerID = id;
    }

    public boolean getSchedulerStatus() {
        return this.schedulerStatus;
    }

    public void setSchedulerStatus(boolean value) {
        this.schedulerStatus = value;
    }

    public String getSchedulerType() {
        return this.schedulerType;
    }

    public void setSchedulerType(String value) {
        this.schedulerType = value;
    }

    public void setSchedulerName(String value) {
        this.schedulerName = value;
    }

    public String getSchedulerName() {
        return this.schedulerName;
    }

    /**
     * Start and stop are stored exactly as given; nothing here checks that they parse as times or
     * that start comes before stop.
     */
    public void setSchedulerStart(String value) {
        this.schedulerStart = value;
    }

    public String getSchedulerStart() {
        return this.schedulerStart;
    }

    public void setSchedulerStop(String value) {
        this.schedulerStop = value;
    }

    public String getSchedulerStop() {
        return this.schedulerStop;
    }

    public void setSchedulerModID(String value) {
        this.schedulerModID = value;
    }

    public String getSchedulerModID() {
        return this.schedulerModID;
    }

    public void setSchedulerAfterModID(String value) {
        this.schedulerAfterModID = value;
    }

    public String getSchedulerAfterModID() {
        return this.schedulerAfterModID;
    }

    public boolean getSchedulerDayStatus() {
        return this.schedulerDayStatus;
    }

    public void setSchedulerDayStatus(boolean value) {
        this.schedulerDayStatus = value;
    }

    public void setSchedulerDayMon(String value) {
        this.schedulerDayMon = value;
    }

    public String getSchedulerDayMon() {
        return this.schedulerDayMon;
    }

    public void setSchedulerDayTue(String value) {
        this.schedulerDayTue = value;
    }

    public String getSchedulerDayTue() {
        return this.schedulerDayTue;
    }

    public void setSchedulerDayWed(String value) {
        this.schedulerDayWed = value;
    }

    public String getSchedulerDayWed() {
        return this.schedulerDayWed;
    }

    public void setSchedulerDayThu(String value) {
        this.schedulerDayThu = value;
    }

    public String getSchedulerDayThu() {
        return this.schedulerDayThu;
    }

    public void setSchedulerDayFri(String value) {
        this.schedulerDayFri = value;
    }

    public String getSchedulerDayFri() {
        return this.schedulerDayFri;
    }

    public void setSchedulerDaySat(String value) {
        this.schedulerDaySat = value;
    }

    public String getSchedulerDaySat() {
        return this.schedulerDaySat;
    }

    public void setSchedulerDaySun(String value) {
        this.schedulerDaySun = value;
    }

    public String getSchedulerDaySun(){
        return this.schedulerDaySun;
    }

}
