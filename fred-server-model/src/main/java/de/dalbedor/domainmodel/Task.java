/*
 * Declares a task as a named, described unit with a short name and an int default category that
 * belongs to one Project and, through ReplicatableObject, carries a string ID.
 */
package de.dalbedor.domainmodel;

public interface Task
extends ReplicatableObject {

	                                                        /**
	                                                         * A task points back to one Project, while Project
	                                                         * holds the task collection.
	                                                         */
	                                                        public Project getProject() ;
                        	/**
                        	 * The interface declares no link between this setter and
                        	 * Project.addTask or removeTask, so keeping the task's project and the
                        	 * project's task collection consistent is left to implementations or
                        	 * callers.
                        	 */
                        	public void setProject( Project project ) ;
                                                                /**
                                                                 * The default category is an int, the same type as
                                                                 * Effort's category.
                                                                 */
                                                                public int getDefaultCategory() ;
                        	public void setDefaultCategory( int defaultCategory ) ;
                                                                public String getDescription() ;
                        	public void setDescription( String description ) ;
                                                                public String getName() ;
                        	public void setName( String name ) ;
                                                                /**
                                                                 * The short name is a separate string beside the
                                                                 * name, and the interface sets no length or
                                                                 * uniqueness rule for either.
                                                                 */
                                                                public String getShortName() ;
                        	public void setShortName( String shortName ) ;
                                            
}
