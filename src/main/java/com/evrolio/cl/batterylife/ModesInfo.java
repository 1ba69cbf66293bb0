package com.evrolio.cl.batterylife;

/**
 * Plain copy of one RealmDB mode for the list adapters. ModeDef is the mode's default flag.
 */
public class ModesInfo {

    private String ModeID;
    private String ModeName;
    private String ModeInfo;
    private boolean ModeDef;

    public String getModeID() {
        return ModeID;
    }

    public void setModeID(String modeID) {
        ModeID = modeID;
    }

    public String getModeName() {
        return ModeName;
    }

    public void setModeName(String modeName) {
        ModeName = modeName;
    }

    public String getModeInfo() {
        return ModeInfo;
    }

    public void setModeInfo(String modeInfo) {
        ModeInfo = modeInfo;
    }

    public boolean getModeDef() {
        return ModeDef;
    }

    public void setModeDef(boolean modeDef) {
        ModeDef = modeDef;
    }
}
