/*
 * Realm model for one scheduler. Realm stores each private field as a column, and the adapter
 * looks records up by the field name "SchedulerID", so renaming a field changes the schema and
 * breaks those string queries.
 */
package com.evrolio.cl.batterylife;

import io.realm.RealmObject;

public class SchedulerDB extends RealmObject{

    /**
     * Matched by equalTo in the adapter; nothing here makes it unique, and findFirst takes the
     * first match.
     */
    private String SchedulerID;
    /**
     * Written by the adapter's row switch inside a Realm transaction.
     */
    private boolean SchedulerStatus;
    private boolean SchedulerDefault;
    /**
     * The adapter acts on "PERCENT" and "HOUR".
     */
    private String SchedulerType;
    private String SchedulerName;
    /**
     * For PERCENT these hold integer text such as "20"; for HOUR they hold "HH:MM", which setAlarm
     * splits on the colon.
     */
    private String SchedulerStart;
    private String SchedulerEnd;
    /**
     * Mode IDs; the adapter treats null or empty as no mode chosen.
     */
    private String SchedulerModID;
    private String SchedulerAfterModID;
    private boolean SchedulerCharge;
    private boolean SchedulerDayStatus;
    /**
     * Day-of-week flags, stored and returned without any logic here.
     */
    private boolean SchedulerMon, SchedulerTue, SchedulerWed, SchedulerThu, SchedulerFri, SchedulerSat, SchedulerSun;

    /**
     * Realm requires a public no-argument constructor to create managed instances.
     */
    public SchedulerDB() {
    }

    public String getSchedulerID() {
        return SchedulerID;
    }

    public void setSchedulerID(String schedulerID) {
        SchedulerID = schedulerID;
    }

    /**
     * Boolean getters here use the get prefix instead of is.
     */
    public boolean getSchedulerStatus() {
        return SchedulerStatus;
    }

    public void setSchedulerStatus(boolean schedulerStatus) {
        SchedulerStatus = schedulerStatus;
    }

    public boolean getSchedulerDefault() {
        return SchedulerDefault;
    }

    public void setSchedulerDefault(boolean schedulerDefault) {
        SchedulerDefault = schedulerDefault;
    }

    public String getSchedulerType() {
        return SchedulerType;
    }

    public void setSchedulerType(String schedulerType) {
        SchedulerType = schedulerType;
    }

    public String getSchedulerName() {
        return SchedulerName;
    }

    public void setSchedulerName(String schedulerName) {
        SchedulerName = schedulerName;
    }

    public String getSchedulerStart() {
        return SchedulerStart;
    }

    public void setSchedulerStart(String schedulerStart) {
        SchedulerStart = schedulerStart;
    }

    public String getSchedulerEnd() {
        return SchedulerEnd;
    }

    public void setSchedulerEnd(String schedulerEnd) {
        SchedulerEnd = schedulerEnd;
    }

    public String getSchedulerModID() {
        return SchedulerModID;
    }

    public void setSchedulerModID(String schedulerModID) {
        SchedulerModID = schedulerModID;
    }

    public String getSchedulerAfterModID() {
        return SchedulerAfterModID;
    }

    public void setSchedulerAfterModID(String schedulerAfterModID) {
        SchedulerAfterModID = schedulerAfterModID;
    }

    public boolean getSchedulerCharge() {
        return SchedulerCharge;
    }

    public void setSchedulerCharge(boolean schedulerCharge) {
        SchedulerCharge = schedulerCharge;
    }


    public boolean getSchedulerDayStatus() {
        return SchedulerDayStatus;
    }

    public void setSchedulerDayStatus(boolean schedulerDayStatus) {
        SchedulerDayStatus = schedulerDayStatus;
    }

    public boolean getSchedulerMon() {
        return SchedulerMon;
    }

    public void setSchedulerMon(boolean schedulerMon) {
        SchedulerMon = schedulerMon;
    }

    public boolean getSchedulerTue() {
        return SchedulerTue;
    }

    public void setSchedulerTue(boolean schedulerTue) {
        SchedulerTue = schedulerTue;
    }

    public boolean getSchedulerWed() {
        return SchedulerWed;
    }

    public void setSchedulerWed(boolean schedulerWed) {
        SchedulerWed = schedulerWed;
    }

    public boolean getSchedulerThu() {
        return SchedulerThu;
    }

    public void setSchedulerThu(boolean schedulerThu) {
        SchedulerThu = schedulerThu;
    }

    public boolean getSchedulerFri() {
        return SchedulerFri;
    }

    public void setSchedulerFri(boolean schedulerFri) {
        SchedulerFri = schedulerFri;
    }

    public boolean getSchedulerSat() {
        return SchedulerSat;
    }

    public void setSchedulerSat(boolean schedulerSat) {
        SchedulerSat = schedulerSat;
    }

    public boolean getSchedulerSun() {
        return SchedulerSun;
    }

    public void setSchedulerSun(boolean schedulerSun) {
        SchedulerSun = schedulerSun;
    }
}
