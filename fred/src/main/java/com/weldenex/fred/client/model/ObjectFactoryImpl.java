package com.weldenex.fred.client.model;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.servertuning.IObjectFactoryEx;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;

import org.xml.sax.Attributes;

/********************************************************************************************************************
 * The class ObjectFactoryImpl provides a standard way to create objects.
 * It is a singleton.
 ********************************************************************************************************************/
public class ObjectFactoryImpl implements IObjectFactoryEx, IXMLizable {
	/** tag for xml-container of object-factory */
	public static final String XML_TAG_NAME = "objectfactory";
	/** tag for xml-container of a list of persons */
	public static final String XML_PERSONLIST_TAG_NAME = "personlist";
	/** attribute of xml-container that stores the number of projects */
	private static final String XML_ATT_PROJECT_COUNT = "projectcount";
	/** attribute of xml-container that stores the number of tasks */
	private static final String XML_ATT_TASK_COUNT = "taskcount";
	/** attribute of xml-container that stores the number of efforts */
	private static final String XML_ATT_EFFORT_COUNT = "effortcount";
	/** attribute of xml-container that stores the number of persons */
	private static final String XML_ATT_PERSON_COUNT = "personcount";
	/** singleton instance */
	private static ObjectFactoryImpl s_oInstance = null;
	// below this line only no-static attributes
	private final HashMap<String, CProjectImpl> mf_oProjectMap;
	private final HashMap<String, CTaskImpl> mf_oTaskMap;
	private final HashMap<String, CEffortImpl> mf_oEffortMap;
	private final HashMap<String, CPersonImpl> mf_oPersonMap;

	/**
	 * private constructor
	 * @param p_iProjectCount
	 * @param p_iTaskCount
	 * @param p_iEffortCount
	 * @param p_iPersonCount
	 */
	private ObjectFactoryImpl(int p_iProjectCount, int p_iTaskCount, int p_iEffortCount, int p_iPersonCount) {
		// Each capacity is the expected count divided by the load factor 0.7, so that many entries
		// fit without a rehash. Counts below the floor, including zero or negative, are raised to
		// it. With the defaults: (5 + 2) / 0.7 = 10.
		int t_iProjectCapacity = (int) ((Math.max(p_iProjectCount, 5) + 2) / 0.7F);
		this.mf_oProjectMap = new HashMap<String, CProjectImpl>(t_iProjectCapacity, 0.7F);
		// Task room also grows with the project capacity, not the project count. Defaults: (15 +
		// 10 + 2) / 0.7 = 38.
		int t_iTaskCapacity = (int) ((Math.max(p_iTaskCount, 15) + t_iProjectCapacity + 2) / 0.7F);
		this.mf_oTaskMap = new HashMap<String, CTaskImpl>(t_iTaskCapacity, 0.7F);
		// each task will be questioned about three times
		int t_iCount = (int) ((Math.max(p_iEffortCount, 100) + t_iTaskCapacity * 3 + 10) / 0.7F);
		// Defaults: (100 + 38 * 3 + 10) / 0.7 = 320.
		this.mf_oEffortMap = new HashMap<String, CEffortImpl>(t_iCount, 0.7F);
		// Person room grows with the project capacity. Defaults: (5 + 10 + 2) / 0.7 = 24.
		t_iCount = (int) ((Math.max(p_iPersonCount, 5) + t_iProjectCapacity + 2) / 0.7F);
		this.mf_oPersonMap = new HashMap<String, CPersonImpl>(t_iCount, 0.7F);
	}

	/**
	 * <code>createInstance
	 * </code> create first an instance of the object factory, so it finally
	 * stores 5 projects, 15 tasks, 100 efforts and 5 persons
	 *
	 * @throws IllegalStateException if the instance is already existing
	 */
	public static void createInstance() {
		createInstance(5, 15, 100, 5);
	}

	/**
	 * <code>createInstance</code> create first an instance of the object factory
	 *
	 * @param p_iProjectCount the count of projects that will be stored
	 * @param p_iTaskCount the count of tasks that will be stored
	 * @param p_iEffortCount the count of efforts that will be stored
	 * @param p_iPersonCount the count of persons that will be stored
	 * @throws IllegalStateException if the instance is already existing
	 */
	public static void createInstance(int p_iProjectCount, int p_iTaskCount, int p_iEffortCount, int p_iPersonCount) {
		// Only one factory may exist; call destroyInstance first to replace it.
		if (s_oInstance != null)
			throw new IllegalStateException("ObjectFactory was alredy created.");
		s_oInstance = new ObjectFactoryImpl(p_iProjectCount, p_iTaskCount, p_iEffortCount, p_iPersonCount);
	}

	/**
	 * getInstance returns an instance of the singleton.
	 *
	 * @return instance of the singleton. Will return null if no instance
	 *         available
	 */
	public static ObjectFactoryImpl getInstance() {
		return s_oInstance;
	}

	/**
	 * destroy the instance
	 */
	public static void destroyInstance() {
		// Until createInstance runs again, every static create, find and destroy call dereferences
		// a null instance and throws NullPointerException.
		s_oInstance = null;
		System.gc();
	}

	@Override
	public CProjectImpl createProject(String p_proposedID) {
		// Delegates to the static variant, which returns the existing object for a known ID
		// instead of creating a second one.
		return createProjectImpl(p_proposedID);
	}
	
	/**
	 * createProjectImpl is a static alternative to {@link #createProject(String)}
	 * @param p_proposedID a proposed id 
	 * @return newly created <code>CProjectImpl</code>
	 * @see #createProject(String)
	 */
	public static CProjectImpl createProjectImpl(String p_proposedID) {
		// The lookup and the insert share one lock on the map. Concurrent calls with the same ID
		// therefore get the same object, and a second call never replaces the first.
		synchronized (getInstance().mf_oProjectMap) {
			CProjectImpl t_result = s_oInstance.mf_oProjectMap.get(p_proposedID);
			if (t_result == null) { // if non existing
				t_result = new CProjectImpl(p_proposedID);
				s_oInstance.mf_oProjectMap.put(p_proposedID, t_result);
			}
			return t_result;
		}
	}

	@Override
	public CTaskImpl createTask(String p_proposedID) {
		return createTaskImpl(p_proposedID);
	}
		
	/**
	 * createTaskImpl is a static alternative to {@link #createTask(String)}
	 * @param p_proposedID a proposed id 
	 * @return newly created <code>CTaskImpl</code>
	 * @see #createTask(String)
	 */
	public static CTaskImpl createTaskImpl(String p_proposedID) {
		synchronized (getInstance().mf_oTaskMap){
		CTaskImpl t_result = s_oInstance.mf_oTaskMap.get(p_proposedID);;
		if (t_result==null){	// if non existing
		t_result = new CTaskImpl(p_proposedID);
		s_oInstance.mf_oTaskMap.put(p_proposedID, t_result);} // new Element
		return t_result;
		}
	}

	@Override
	public CEffortImpl createEffort(String p_proposedID) {
		return createEffortImpl(p_proposedID);
	}
	
	/**
	 * createEffortImpl is a static alternative to {@link #createEffort(String)}
	 * @param p_proposedID a proposed id 
	 * @return newly created <code>CEffortImpl</code>
	 * @see #createEffort(String)
	 */
	public static CEffortImpl createEffortImpl (String p_proposedID){
		synchronized (getInstance().mf_oEffortMap){
		CEffortImpl t_result = s_oInstance.mf_oEffortMap.get(p_proposedID);;
		if (t_result==null){	// if non existing
		t_result = new CEffortImpl(p_proposedID);
		s_oInstance.mf_oEffortMap.put(p_proposedID, t_result);}	// new Element
		return t_result;
		}
	}

	@Override
	public CPersonImpl createPerson(String p_proposedID) {
		return createPersonImpl(p_proposedID);
	}
	
	/**
	 * createPersonImpl is a static alternative to {@link #createPerson(String)}
	 * @param p_proposedID a proposed id 
	 * @return newly created <code>CPersonImpl</code>
	 * @see #createPerson(String)
	 */
	public static CPersonImpl createPersonImpl(String p_proposedID) {
		CPersonImpl t_result;

		// The notification is sent only when a new person was inserted, and it is sent while the
		// map lock is still held.
		synchronized (getInstance().mf_oPersonMap) {
			t_result = s_oInstance.mf_oPersonMap.get(p_proposedID);

			if (t_result == null) {
				t_result = new CPersonImpl(p_proposedID);
				s_oInstance.mf_oPersonMap.put(p_proposedID, t_result);
				MainController.getInstance().notifyControllers(
						MainController.EUpdateMessage.PersonsAdded,
						Collections.singleton(t_result));
			}
		}
		return t_result;
	}

	/**
	 * finds a project for a given id
	 *
	 * @param p_sProjectID id of the project
	 * @return the instance of the project. null if not found
	 */
	public static CProjectImpl findProject(String p_sProjectID) {
		synchronized (getInstance().mf_oProjectMap) 
		{
			return s_oInstance.mf_oProjectMap.get(p_sProjectID);
		}
	}

	/**
	 * finds a task for a given id
	 *
	 * @param p_sTaskID id of the task
	 * @return the instance of the task. null if not found
	 */
	public static CTaskImpl findTask(String p_sTaskID) {
		synchronized (getInstance().mf_oTaskMap) {
			return s_oInstance.mf_oTaskMap.get(p_sTaskID);
		}
	}

	/**
	 * finds a effort for a given id
	 *
	 * @param p_sEffortID id of the Effort
	 * @return the instance of the effort. null if not found
	 */
	public static CEffortImpl findEffort(String p_sEffortID) {
		synchronized (getInstance().mf_oEffortMap) {
			return s_oInstance.mf_oEffortMap.get(p_sEffortID);
		}
	}

	/**
	 * finds a person for a given id
	 *
	 * @param p_sPersonID id of the person
	 * @return the instance of the person. null if not found
	 */
	public static CPersonImpl findPerson(String p_sPersonID) {
		synchronized (getInstance().mf_oPersonMap) {
			return s_oInstance.mf_oPersonMap.get(p_sPersonID);
		}
	}

	/**
	 * getPersonList() returns a List of all known <tt>CPersons</tt>.
	 * The returned List cannot be used for changes.
	 * @return List of all known <tt>CPersons</tt>.
	 */
	public static Collection<CPersonImpl> getPersonList() {
		// The view is backed by the map, so later additions and removals show through it.
		return Collections.unmodifiableCollection(s_oInstance.mf_oPersonMap.values());
	}
	
	/**
	 * getPersonsListModel returns a ListModel with all available persons.
	 * It will be not possible to link subscribers but a new ListModel with 
	 * persons could be retrieved.
	 * @return the ListModel with all available persons.
	 */
	public static DefaultListModel getPersonsListModel() {
		// This is a copy: persons added or removed later are not reflected in the returned model.
		DefaultListModel t_result = new DefaultListModel();

		synchronized (getInstance().mf_oPersonMap) {
			for (AReplicateableObjectImpl t_person : s_oInstance.mf_oPersonMap.values())
				t_result.addElement(t_person);
		}
		return t_result;
	}

	/**
	 * <code>destroy</code> destroy the entry for the object in the factory
	 * 
	 * @param p_vObsolete contains the obsolete values
	 * @throws IllegalStateException if called with an invalid object
	 */
	public static void destroy(AReplicateableObjectImpl p_vObsolete) {
		// Removing a project recurses into its tasks, and each task removes its efforts. Efforts
		// are removed directly by ID, without recursion. Persons have no children. An unknown type
		// throws before anything is removed.
		final String t_sID = p_vObsolete.getID();
		if (p_vObsolete instanceof CProjectImpl) {
			synchronized (ObjectFactoryImpl.getInstance().mf_oProjectMap) {
				s_oInstance.mf_oProjectMap.remove(t_sID);
			}
			Iterator t_oIter = ((CProjectImpl) p_vObsolete).getTaskIterator();
			// destroy children
			while (t_oIter.hasNext())
				destroy((AReplicateableObjectImpl) t_oIter.next());
		} else if (p_vObsolete instanceof CTaskImpl) {
			synchronized (ObjectFactoryImpl.getInstance().mf_oTaskMap) {
				s_oInstance.mf_oTaskMap.remove(t_sID);
			}
			Iterator t_oIter = ((CTaskImpl) p_vObsolete).getEffortIterator();
			// destroy children
			synchronized (ObjectFactoryImpl.getInstance().mf_oEffortMap) {
				while (t_oIter.hasNext())
					s_oInstance.mf_oEffortMap.remove(((CEffortImpl) t_oIter.next()).getID());
			}
		} else if (p_vObsolete instanceof CEffortImpl) {
			synchronized (ObjectFactoryImpl.getInstance().mf_oEffortMap) {
				s_oInstance.mf_oEffortMap.remove(t_sID);
			}
		} else if (p_vObsolete instanceof CPersonImpl) {
			synchronized (ObjectFactoryImpl.getInstance().mf_oPersonMap) {
				s_oInstance.mf_oPersonMap.remove(t_sID);
			}
		} else
			throw new IllegalStateException("Unknown object type: " + p_vObsolete.getClass().getCanonicalName());
	}

	/**
	 * destroys the <tt>AReplicateableObject</tt>s in <tt>p_oObsoletes</tt>.
	 * @param p_oObsoletes vector of AReplicateableObjectImpl that should be destroyed
	 */
	public static void destroy(Vector<? extends AReplicateableObjectImpl> p_oObsoletes) {
		// Objects are destroyed in the vector's order, each with its own cascade.
		for (AReplicateableObjectImpl t_oCurr : p_oObsoletes)
			destroy(t_oCurr);
	}


	/* (non-Javadoc)
	 * @see com.weldenex.fred.client.filehandling.xml.IXMLizable#xmlize(com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream)
	 */
	@Override
	public void xmlize(CSimpleXMLStream p_oStream) throws CSimpleXMLStream.XmlWriteException {
		// save the size of the factory to be able to create exactly sized
		// objects at the next run
		p_oStream.startElement(XML_TAG_NAME);
		// put sizes into the xml
		p_oStream.addAttribute(XML_ATT_PROJECT_COUNT, String.valueOf(mf_oProjectMap.size()));
		// These counts are read back by CObjectFactoryContainer to size the maps on the next load.
		p_oStream.addAttribute(XML_ATT_TASK_COUNT, String.valueOf(mf_oTaskMap.size()));
		p_oStream.addAttribute(XML_ATT_EFFORT_COUNT, String.valueOf(mf_oEffortMap.size()));
		p_oStream.addAttribute(XML_ATT_PERSON_COUNT, String.valueOf(mf_oPersonMap.size()));
		p_oStream.endElement(XML_TAG_NAME);
	}

	/**
	 * Xmlize all Persons, but only if there is an
	 * owner.
	 * @param p_oStream thechannel for xml-stuff
	 * @throws XmlWriteException passed from the stream
	 */
	public void xmlizePersons(CSimpleXMLStream p_oStream) throws CSimpleXMLStream.XmlWriteException {
		CStatistic t_oStats = ProjectList.getInstance().getStatistic();
		p_oStream.startElement(XML_PERSONLIST_TAG_NAME);
		Iterator<Map.Entry<String, CPersonImpl>> t_oPerIter = mf_oPersonMap.entrySet().iterator();
		// Obsolete persons are collected here and destroyed after the loop. Removing them from the
		// map while iterating its entry set would throw ConcurrentModificationException.
		final Vector<AReplicateableObjectImpl> t_oObsoletes = new Vector<AReplicateableObjectImpl>();

		while (t_oPerIter.hasNext()) {
			final CPersonImpl t_oPerson = t_oPerIter.next().getValue();
			// A person is kept only if the statistic lists them or they are the current user (same
			// object). Every other person is dropped from the factory after being left out of the
			// file.
			if (t_oStats.containsPerson(t_oPerson) ||
					MainController.getInstance().getUser() == t_oPerson)
				t_oPerson.xmlize(p_oStream);
			else
				t_oObsoletes.add(t_oPerson);
		}
		p_oStream.endElement(XML_PERSONLIST_TAG_NAME);
		// destruct orphaned objects
		if (t_oObsoletes.size() > 0) {
			// Persons are removed from the map before the controllers hear of the deletion.
			destroy(t_oObsoletes);
			MainController.getInstance().notifyControllers(MainController.EUpdateMessage.PersonsDeleted, t_oObsoletes);
		}
	}
	
	/**
	 * This class is an container for the object-factory and its default attributes
	 */
	public static class CObjectFactoryContainer extends AChildlessXMLObjectContainer<ObjectFactoryImpl> {
		@Override
		protected ObjectFactoryImpl createContainedObject(Attributes p_oAtts, int p_iVersion) {
			// A missing or non-numeric attribute makes parseInt throw NumberFormatException.
			// createInstance throws IllegalStateException if a factory already exists.
			int t_iProjectCount = Integer.parseInt(p_oAtts.getValue(XML_ATT_PROJECT_COUNT));
			int t_iTaskCount = Integer.parseInt(p_oAtts.getValue(XML_ATT_TASK_COUNT));
			int t_iEffortCount = Integer.parseInt(p_oAtts.getValue(XML_ATT_EFFORT_COUNT));
			int t_iPersonCount = Integer.parseInt(p_oAtts.getValue(XML_ATT_PERSON_COUNT));
			createInstance(t_iProjectCount, t_iTaskCount, t_iEffortCount, t_iPersonCount);
			return getInstance();
		}
	}

	/**
	 * This class is an container for the persons
	 */
	public static class CPersonListContainer extends AXMLObjectContainer<HashMap<?,?>> {
		private static final CPersonImpl.CPersonContainer PERSON_CONTAINER = new CPersonImpl.CPersonContainer();

		@Override
		protected HashMap<?,?> createContainedObject(Attributes p_oAtts, int p_iVersion) {
			// The container works on the factory's own person map, not a copy. The factory must
			// already exist, so its element has to be read before the person list.
			return getInstance().mf_oPersonMap;
		}

		@Override
		protected AXMLObjectContainer<?> newChildContainer(String p_sName, int p_iVersion) {
			// Only "person" children are handled, all through one shared container; other names
			// yield null.
			return p_sName.equals("person") ? PERSON_CONTAINER : null;
		}
	}
}
