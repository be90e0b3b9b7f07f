package com.weldenex.fred.client.servertuning;

import de.dalbedor.domainmodel.Effort;
import de.dalbedor.domainmodel.ObjectFactory;
import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;

/**
 * Container target for the real object factory. Returns the original objects
 * without changes. The difference to the original object factory is the object
 * creation of the tuned Effort objects.
 * 
 */
class CTunedObjectFactory implements ObjectFactory {
    /**
     * Real/target object factory
     */
    private IObjectFactoryEx m_oObjectFactory;
    
    /**
     * There is no default inner factory, and every create method delegates to it, so it must be
     * set before the first creation.
     */
    public void setInnerFactory(IObjectFactoryEx oFactory) {
        this.m_oObjectFactory = oFactory;
    }
    
    public IObjectFactoryEx getInnerFactory() {
        return m_oObjectFactory;
    }
    
    public Effort createEffort(String sID) {
        // Only efforts are wrapped, so descriptions set by the server are decoded into pause
        // durations. Other objects pass through unchanged.
        return new CTunedEffort(m_oObjectFactory.createEffort(sID));
    }

    public Person createPerson(String sID) {
        return m_oObjectFactory.createPerson(sID);
    }

    public Project createProject(String sID) {
        return m_oObjectFactory.createProject(sID);
    }

    public Task createTask(String sID) {
        return m_oObjectFactory.createTask(sID);
    }
}
