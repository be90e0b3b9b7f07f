/*
 * Declares a replicatable project with a closed flag, description, name and security ID, plus a
 * set of tasks changed through addTask and removeTask. Tasks can only be read by iterating, since
 * no indexed or counting access is declared.
 */
package de.dalbedor.domainmodel;

public interface Project
extends ReplicatableObject {

	                                                        public boolean isClosed() ;
                        	public void setClosed( boolean closed ) ;
                                                                public String getDescription() ;
                        	public void setDescription( String description ) ;
                                                                public String getName() ;
                        	public void setName( String name ) ;
                                                                public String getSecurityID() ;
                        	public void setSecurityID( String securityID ) ;
                                            
	                	/**
	                	 * The Iterator is raw, so callers must cast each element it returns.
	                	 */
	                	public java.util.Iterator getTaskIterator();
    	                
        	    	public void addTask( Task task );
                                            
        	    	public void removeTask( Task task );
            
            
}
