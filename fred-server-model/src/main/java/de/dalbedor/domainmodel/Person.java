/*
 * Declares a replicatable person made of plain string fields, namely first name, initials, name
 * and security ID, each as a getter/setter pair.
 */
package de.dalbedor.domainmodel;

public interface Person
extends ReplicatableObject {

	                                                        public String getFirstName() ;
                        	public void setFirstName( String firstName ) ;
                                                                public String getInitials() ;
                        	public void setInitials( String initials ) ;
                                                                public String getName() ;
                        	public void setName( String name ) ;
                                                                /**
                                                                 * The security ID is a separate string from the
                                                                 * inherited getID, so a person carries two
                                                                 * identifiers.
                                                                 */
                                                                public String getSecurityID() ;
                        	public void setSecurityID( String securityID ) ;
                                            
}
