/*
 * Holds a single process-wide default task in a static field. CTaskImpl.isDefaultTask compares
 * against it by identity, and toString then appends " *".
 */
package com.weldenex.fred.client.model;

public final class DefaultTask {
    private static CTaskImpl ms_oDefaultTask = null;
    
    private DefaultTask() {
    }
    
    public static void set(CTaskImpl p_oDefaultTask) {
        ms_oDefaultTask = p_oDefaultTask;
    }
    
    public static CTaskImpl get() {
        return ms_oDefaultTask;
    }
    
    public static boolean isSet() {
        return ms_oDefaultTask != null;
    }
    
    public static CProjectImpl getProject() {
        return ms_oDefaultTask == null ?
                null : ms_oDefaultTask.getProject();
    }
}
