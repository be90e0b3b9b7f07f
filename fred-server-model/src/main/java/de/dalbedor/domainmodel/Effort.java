/*
 * Declares a replicatable work record linking a Person and a Task with a start Calendar, an
 * integer category, a description and an integer duration, each exposed as a getter/setter pair.
 * Extending ReplicatableObject gives every effort a string ID as well.
 */
package de.dalbedor.domainmodel;

public interface Effort
extends ReplicatableObject {

	                                                        public Person getPerson() ;
                        	public void setPerson( Person person ) ;
                                                                public Task getTask() ;
                        	public void setTask( Task task ) ;
                                                                public java.util.Calendar getBegin() ;
                        	public void setBegin( java.util.Calendar begin ) ;
                                                                /**
                                                                 * Category is a plain int; nothing here limits which
                                                                 * values are valid.
                                                                 */
                                                                public int getCategory() ;
                        	public void setCategory( int category ) ;
                                                                public String getDescription() ;
                        	public void setDescription( String description ) ;
                                                                /**
                                                                 * Duration is a bare int with no unit fixed by this
                                                                 * interface.
                                                                 */
                                                                public int getDuration() ;
                        	public void setDuration( int duration ) ;
                                            
}
