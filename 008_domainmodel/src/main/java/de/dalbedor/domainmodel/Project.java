package de.dalbedor.domainmodel;

public interface Project
extends ReplicatableObject {

	                                                        /**
	                                                         * A project tracks its closed state as a flag
	                                                         * alongside its name, description and security ID.
	                                                         */
	                                                        public boolean isClosed() ;
                        	public void setClosed( boolean figure ) ;
                                                                public String getDescription() ;
                        	public void setDescription( String figure ) ;
                                                                public String getName() ;
                        	public void setName( String figure ) ;
                                                                public String getSecurityID() ;
                        	public void setSecurityID( String figure ) ;
                                            
	                	/**
	                	 * The iterator is raw, so callers must cast its elements. Only addTask and
	                	 * removeTask taking a Task indicate what those elements are.
	                	 */
	                	public java.util.Iterator getTaskIterator();
    	                
        	    	public void addTask( Task task );
                                            
        	    	public void removeTask( Task task );
            
            
}
