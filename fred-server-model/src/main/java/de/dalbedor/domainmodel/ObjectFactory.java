/*
 * Declares one creation method per domain type, each taking a name string and returning that
 * type's interface.
 */
package de.dalbedor.domainmodel;

public interface ObjectFactory {

	                public Project createProject( String name ) ;
            
	                public Task createTask( String name ) ;
            
	                public Effort createEffort( String name ) ;
            
	                public Person createPerson( String name ) ;
            
}
