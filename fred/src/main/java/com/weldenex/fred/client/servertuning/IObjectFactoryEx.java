package com.weldenex.fred.client.servertuning;

import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;

/**
 * Object factory interface. To use this object factory, you must
 * implement {@link IEffortEx} instead of {@link de.dalbedor.domainmodel.Effort}.
 * 
 */
public interface IObjectFactoryEx {
    public Project createProject(String sID);
    
    public Task createTask(String sID);
    
    /**
     * The returned efforts get wrapped in CTunedEffort, so their pause durations survive
     * replication.
     */
    public IEffortEx createEffort(String sID);
    
    public Person createPerson(String sID);
}
