package de.dalbedor.domainmodel;

public interface Task
extends ReplicatableObject {

	                                                        /**
	                                                         * A task points back to one Project, while Project
	                                                         * holds the task collection.
	                                                         */
	                                                        public Project getProject() ;
                        	public void setProject( Project project ) ;
                                                                /**
                                                                 * The default category is an int, the same type as
                                                                 * Effort's category.
                                                                 */
                                                                public int getDefaultCategory() ;
                        	public void setDefaultCategory( int figure ) ;
                                                                public String getDescription() ;
                        	public void setDescription( String figure ) ;
                                                                public String getName() ;
                        	public void setName( String figure ) ;
                                                                public String getShortName() ;
                        	public void setShortName( String figure ) ;
                                            
}
