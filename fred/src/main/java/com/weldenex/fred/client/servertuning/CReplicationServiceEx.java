/*
 * Wraps a ReplicationService so callers work with IEffortEx efforts that carry a pause duration,
 * while the inner service sees only plain Effort objects. Outgoing efforts are kept in the
 * caller's vector and wrapped into CTunedEffort objects just before sending. Incoming efforts are
 * created through the CTunedObjectFactory installed in the constructor and unwrapped after
 * receiving. Projects, tasks, persons, URL and status pass straight through to the inner service.
 */
package com.weldenex.fred.client.servertuning;

import de.dalbedor.domainmodel.Effort;
import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;
import de.dalbedor.replication.ReplicationService;
import de.dalbedor.replication.exceptions.ReplicationException;

import java.net.URL;
import java.util.Vector;

/**
 * Extension to the replication service to allow for pause values of efforts.
 * The pause durations are encoded into the server-side description texts and
 * decoded into real "pause" values when receiving.
 * 
 */
public class CReplicationServiceEx {
    /**
     * Inner replication service object
     */
    private final ReplicationService mf_oReplicationService;
    
    /**
     * Vector to wrap the new entrys 
     */
    private Vector<? extends IEffortEx> m_oSendEfforts = null;
    
    /**
     * Vector to unwrap efforts from database
     */
    private Vector<IEffortEx> mf_oRecievedEfforts = null;
    
    /**
     * Factory wrapping the created efforts into tuned efforts
     */
    private final CTunedObjectFactory mf_oObjectFactory;
    
    /**
     * Constructor creating the internal replication service object.
     */
    public CReplicationServiceEx() {
        mf_oReplicationService = new ReplicationService();
        
        // The tuned factory is kept for the object's whole lifetime, and setObjectFactory only
        // swaps its inner factory, which is null until set.
        mf_oObjectFactory = new CTunedObjectFactory();
        
        // set our factory
        mf_oReplicationService.setObjectFactory(mf_oObjectFactory);
    }
    
    public IObjectFactoryEx getObjectFactory() {
        return mf_oObjectFactory.getInnerFactory();
    }
    
    public void setObjectFactory(IObjectFactoryEx oNewFactory) {
        mf_oObjectFactory.setInnerFactory(oNewFactory);
    }
    
    public URL getURL() {
        return mf_oReplicationService.getURL();
    }
    
    public void setURL(URL oNewURL) {
        mf_oReplicationService.setURL(oNewURL);
    }
    
    public void sendNewProject() throws ReplicationException
    {
        mf_oReplicationService.sendNewProject();
    }
    
    public void sendNewTasks() throws ReplicationException
    {
        mf_oReplicationService.sendNewTasks();
    }
    
    /**
     * Both this method and receiveEfforts synchronize on this object, so a send and a receive
     * never overlap; the inner lock on the caller's vector is held while it is copied.
     */
    public synchronized void sendNewEfforts() throws ReplicationException
    {
        // A null vector (setEfforts never called, or called with null) and an empty vector both
        // fail before anything reaches the inner service.
        if (m_oSendEfforts == null) {
            throw new ReplicationException("You have to send at least one effort!");
        }
        synchronized (m_oSendEfforts) {
            if (m_oSendEfforts.size() < 1) {
                throw new ReplicationException("You have to send at least one effort!");
            }
            
            // translate IEffortEx into Effort
            int nCount = m_oSendEfforts.size();
            Vector<Effort> oRealEfforts = new Vector<Effort>(nCount);
            for (int nI = 0; nI < nCount; ++nI) {
                // Each effort is wrapped, not copied, so its pause is encoded when the inner
                // service reads the description; for example, pause 15 with "Meeting" goes out as
                // "##PAUSE:15##Meeting".
                oRealEfforts.add(new CTunedEffort(m_oSendEfforts.get(nI)));
            }
            
            mf_oReplicationService.setEfforts(oRealEfforts);
        }
        
        mf_oReplicationService.sendNewEfforts();
    }
    
    public void receiveProjects() throws ReplicationException
    {
        mf_oReplicationService.receiveProjects();
    }
    
    public void receiveTasks() throws ReplicationException
    {
        mf_oReplicationService.receiveTasks();
    }
    
    public synchronized void receiveEfforts() throws ReplicationException
    {
        mf_oReplicationService.receiveEfforts();
        // unwrap the IEffortEx objects
        Vector<? extends Effort> oRealEfforts = mf_oReplicationService.getEfforts();
        int nCount = oRealEfforts.size();
        // A new vector replaces the previous result on each call, so a reference obtained earlier
        // from getEfforts keeps the old efforts.
        mf_oRecievedEfforts = new Vector<IEffortEx>(nCount);
        
        synchronized (mf_oRecievedEfforts) {
            for (int nI = 0; nI < nCount; ++nI) {
                // The cast relies on each received effort having been made by the tuned factory;
                // the pause was already decoded when the inner service set the description.
                mf_oRecievedEfforts.add(((CTunedEffort)oRealEfforts.get(nI)).getInnerEffort());
            }
        }
        
        // The inner service's vector is emptied once its contents are copied out, leaving the
        // unwrapped efforts only here.
        oRealEfforts.clear();
    }
    
    public void closeProject() throws ReplicationException
    {
        mf_oReplicationService.closeProject();
    }
    
    public void setPersons(Vector<? extends Person> vMyPersons) {
        mf_oReplicationService.setPersons(vMyPersons);
    }
    
    public Vector<? extends Person> getPersons() {
        return mf_oReplicationService.getPersons();
    }
    
    /**
     * Only the reference is stored, so later changes to the caller's vector are seen by the next
     * sendNewEfforts.
     */
    public void setEfforts(Vector<? extends IEffortEx> vMyEfforts) {
        // the objects are wrapped when sending
        m_oSendEfforts = vMyEfforts;
    }
    
    /**
     * Returns the result of the last receiveEfforts, or null before the first one; this is not the
     * vector passed to setEfforts.
     */
    public Vector<? extends IEffortEx> getEfforts() {
        return mf_oRecievedEfforts;
    }
    
    public void setTasks(Vector<? extends Task> vMyTasks) {
        mf_oReplicationService.setTasks(vMyTasks);
    }
    
    public Vector<? extends Task> getTasks() {
        return mf_oReplicationService.getTasks();
    }
    
    public void setProjects(Vector<? extends Project> vMyProjects) {
        mf_oReplicationService.setProjects(vMyProjects);
    }
    
    public Vector<? extends Project> getProjects() {
        return mf_oReplicationService.getProjects();
    }
    
    public int getStatus() {
        return mf_oReplicationService.getStatus();
    }

}
