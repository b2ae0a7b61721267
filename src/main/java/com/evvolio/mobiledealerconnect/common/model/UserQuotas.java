/*
 * Holds a folder, a progress value, a profile name and a space text set by callers, with no
 * validation or derived values; each getter returns what was last set, or null and 0.0 if nothing
 * was.
 */
package com.evvolio.mobiledealerconnect.common.model;

import java.io.File;

public class UserQuotas {
    
    private File folder;
    private double progress;
    private String profileName;
    private String space;
    
    public File getFolder() {
        return folder;
    }
    
    public void setFolder(File folder) {
        this.folder = folder;
    }
    
    public double getProgress() {
        return progress;
    }
    
    public void setProgress(double progress) {
        this.progress = progress;
    }
    
    public String getProfileName() {
        return profileName;
    }
    
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }
    
    public String getSpace() {
        return space;
    }
    
    public void setSpace(String space) {
        this.space = space;
    }
    
}
