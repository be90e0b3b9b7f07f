/*
 * Supplies the string ID getter and setter that Effort, Person and Project inherit.
 */
package de.dalbedor.domainmodel;

public interface ReplicatableObject {
     
	                public String getID() ;
                        	public void setID( String id ) ;
            
}
