package de.dalbedor.domainmodel;

/**
 * Person keeps the name, first name and initials as separate strings. Its security ID is a string,
 * like Project's.
 */
public interface Person
extends ReplicatableObject {

	                                                        public String getFirstName() ;
                        	public void setFirstName( String figure ) ;
                                                                public String getInitials() ;
                        	public void setInitials( String figure ) ;
                                                                public String getName() ;
                        	public void setName( String figure ) ;
                                                                public String getSecurityID() ;
                        	public void setSecurityID( String figure ) ;
                                            
}
