/*
 * Holds the selection that decides which tasks, persons, categories, time span, status bits and
 * search text a project tree shows, and reads and writes that selection as XML. The abstract base
 * keeps the task and person sets, a start and end period, two bit masks and a colliding reference.
 * Each period bound is mirrored as a millisecond value and a comparable effort. Its two nested
 * subclasses add category state: one keeps a flat flag per category index, the other keeps
 * category–project pairs. Factory methods build an empty or a default filter per tree type.
 * Writing goes through xmlize; reading goes through CFilterContainer, which hands the tasks,
 * persons and categories child elements to shared static containers that add each parsed item to
 * the filter being built.
 */
package com.weldenex.fred.client.model;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.exceptions.CFredRuntimeException;
import com.weldenex.fred.client.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.ADummyXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream.XmlWriteException;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.CategoryList.CCategory;
import com.weldenex.fred.client.resources.DataMask;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.StringFunctions;
import com.weldenex.fred.client.view.CProjectTree;
import com.weldenex.fred.client.view.CProjectTree.ETreeType;

import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;

/**
 * Tree-Filter: bestimmt, welche Aufgaben, Personen und Kategorien gefiltert werden.
 */
public abstract class AFilter implements IXMLizable, Cloneable
{
	// Attribute für Filterbaum
	//##################################################################################################################

	// XML Konstanten für den Filterbaum
	//==================================================================================================================
	public static final String               XML_TAG_NAME                      = "filter";
	/**
	 * The value of this attribute selects the subclass on reading: "tasks" builds a
	 * CTasksInTreeFilter and "categories" a CCategoriesInTreeFilter. xmlize writes "tasks" for a
	 * CTasksInTreeFilter instance and "categories" for anything else.
	 */
	private static final String              XML_ATT_FILTERMODE                = "filtermode";
	private static final String              XML_VAL_FILTERMODE_TASKS          = "tasks";
	private static final String              XML_VAL_FILTERMODE_CATEGORIES     = "categories";
	private static final String              XML_ATT_USE_FILTER                = "usefilter";
	private static final String              XML_ATT_START                     = "start";
	private static final String              XML_ATT_END                       = "end";
	private static final String              XML_ATT_DATAMASK                  = "datamask";
	private static final String              XML_ATT_RELEVANTMASK              = "relevantmask";
	private static final String              XML_ATT_SEARCHSTRING              = "searchstring";
	private static final String              XML_ATT_COLLIDING_EFFORT_ID       = "effortid";
	/**
	 * Tasks, persons and categories are each written as a wrapper element with one child per entry
	 * carrying only an ID. Reading resolves those IDs back through ObjectFactoryImpl or
	 * CategoryList.
	 */
	private static final String              XML_TASKS_TAG_NAME                = "tasksoffilter";
	private static final String              XML_TASK_TAG_NAME                 = "taskoffilter";
	private static final String              XML_ATT_TASK_ID                   = "id";
	private static final String              XML_PERSONS_TAG_NAME              = "personsoffilter";
	private static final String              XML_PERSON_TAG_NAME               = "personoffilter";
	private static final String              XML_ATT_PERSON_ID                 = "id";
	private static final String              XML_CATEGORIES_TAG_NAME           = "categoriesoffilter";
	/**
	 * v1 entries hold only a category ID and belong to the task-mode filter; v2 entries also carry
	 * a project ID and belong to the category-mode filter.
	 */
	private static final String              XML_CATEGORY1_TAG_NAME            = "categoryoffilterv1";
	private static final String              XML_CATEGORY2_TAG_NAME            = "categoryoffilterv2";
	private static final String              XML_ATT_CATEGORY_ID               = "id";
	private static final String              XML_ATT_CATEGORY_PROJECT_ID       = "projectid";
	
	
	// statische Logger
	//==================================================================================================================
	private static final Logger LOGGER = LoggerFactory.getLogger(AFilter.class);
	
	
	// Konstanten für die einzelnen bits in den Datamasks (maximal 16 (short) davon möglich!)
	//==================================================================================================================
	public static final int BIT_APPROVED          = 0x5;
	/**
	 * These values are bit positions, not masks: they are passed to DataMask.getBit and setBit as
	 * an index between 0 and BIT_COUNT - 1.
	 */
	public static final int BIT_COLLIDATIONS      = 0x4;
	public static final int BIT_IGNORE_MISTAKES   = 0x3;
	public static final int BIT_REPLICATED        = 0x2;
	public static final int BIT_ACCEPTIONSTATE_SET= 0x1;
	public static final int BIT_ACCEPTED          = 0x0;
	/**
	 * Every mask accessor uses this as an exclusive upper bound, so positions 0 to 5 are accepted
	 * and 6 or more is logged and ignored. A new bit constant needs this count raised, or its
	 * accessors reject it.
	 */
	private static final int BIT_COUNT            = 0x6; // Anzahl der Bits - nicht vergessen, sie hier einzutragen
	
	
	// Attribute
	//==================================================================================================================
	/** wird der Filter verwendet? */
	private boolean m_bUseThisFilter = false;
	
	/** enthält die Aufgaben des Filters */
	private TreeSet<CTaskImpl> m_oTasks = null;
	
	/** enthält die Personen des Filters */
	private TreeSet<CPersonImpl> m_oPersons = null;
	
	/** Start der Filterperiode */
	private Calendar m_oStart = null;
	
	/** Ende der Filterperiode */
	private Calendar m_oEnd = null;
	
	/** Masken für enthaltene Daten */
	private int m_iDataMask = 0;
	
	/** Masken für relevante daten */
	private int m_iRelevantMask = 0;
	
	/** Suchbegriff */
	private String m_strSearchString = null;
	
	/** Start der Filterperiode Long */
	private long m_lStart;
	
	/** Ende der Filterperiode Long */
	private long m_lEnd;
	
	/** linke Grenze zum Vergleich der Perioden untereinander */
	private CEffortImpl m_oComparableLeft = null;
	
	/** rechte Grenze zum Vergleich der Perioden untereinander */
	private CEffortImpl m_oComparableRight = null;

	/** Referenz zur anzuzeigenden kollidierenden Dauer */
	private CEffortImpl m_oCollidingReference = null;
	
	
	// Konstruktor(en)
	//##################################################################################################################

	/**
	 * Konstruktor: leere Aufgaben- und Personenlisten anlegen
	 */
	protected AFilter()
	{
		// Both sets are TreeSets, so tasks and persons are ordered and deduplicated by their
		// natural ordering; adding an entry twice leaves one copy.
		m_oTasks = new TreeSet<CTaskImpl>();
		m_oPersons = new TreeSet<CPersonImpl>();
	}
	
	
	/**
	 * Setzt Standard-Filtersetzungen einer Aufgabe
	 * 
	 * @param p_oTask Aufgabe, deren Standard-Einstellungen für das gesetzt werden sollen
	 */
	protected abstract void setDefaultCategories(CTaskImpl p_oTask);
	

	// Methoden
	//##################################################################################################################

	/**
	 * Wird dieser Filter aktuell verwendet
	 * 
	 * @return true wenn dieser selektiert wird
	 */
	public boolean useThisFilter()
	{
		return m_bUseThisFilter;
	}

	
	/**
	 * setzt gewählten Filter aktuell
	 * 
	 * @param p_bUseThisFilter true, wenn der Filter verwendet werden soll
	 */
	public void setUseThisFilter( boolean p_bUseThisFilter )
	{
		m_bUseThisFilter = p_bUseThisFilter;
	}

	
	/**
	 * Hinzufügen zusätzlicher Projekte etc in die Kategorien/Aufgabenlisten
	 */
	public abstract void addTreePaths( TreePath[] p_oSelected );

	
	/**
	 * Hinzufügen Aufgabe des Projekts
	 * 
	 * @param p_oTask Aufgabe, die Hinzugefügt werden soll
	 */
	public void addTask( CTaskImpl p_oTask )
	{
		m_oTasks.add( p_oTask );
	}

	
	/**
	 * Hinzufügen Aufgaben aller Projekte
	 */
	public void addAllTasks()
	{
		// Walks the task list of every project in ProjectList. Tasks already in the set stay
		// single, so calling this twice changes nothing.
		for ( Iterator<CProjectImpl> oProjectIterator = ProjectList.getInstance().getProjectIterator(); oProjectIterator.hasNext(); )
		{
			for ( Iterator<CTaskImpl> oTaskIterator = oProjectIterator.next().getTaskIterator(); oTaskIterator.hasNext(); )
			{
				addTask( oTaskIterator.next() );
			}
		}
	}

	
	/**
	 * Entfernen Aufgabe
	 * 
	 * @param p_oTask Aufgabe, die entfernt werden soll
	 */
	public void removeTask( CTaskImpl p_oTask )
	{
		m_oTasks.remove( p_oTask );
	}

	
	/**
	 * Entfernen eines ganzen Projekts mit allen Tasks aus dem Filter
	 * 
	 * @param p_oProjectDummy Projekt, das entfernt werden soll
	 */
	public void removeProject( CProjectImpl p_oProjectDummy )
	{
		// alle Tasks entfernen
		for ( Iterator<CTaskImpl> oTaskIterator = p_oProjectDummy.getTaskIterator(); oTaskIterator.hasNext(); )
		{
			// Only removes tasks. Persons, the period and any category entries for the project
			// stay, so dropping categories needs a separate removeCategoriesOfProject call.
			removeTask( oTaskIterator.next() );
		}
	}

	
	/**
	 * Liefert true, wenn die Aufgabe im Filter enthalten ist
	 */
	public boolean containsTask( CTaskImpl p_oTask )
	{
		return m_oTasks.contains( p_oTask );
	}


	/**
	 * Liefert Iterator der Liste der Aufgaben
	 * 
	 * @return TaskIterator
	 */
	public Iterator<CTaskImpl> getTaskIterator()
	{
		// The iterator runs over the live set, so changing the set other than through this
		// iterator while iterating makes it throw ConcurrentModificationException.
		return m_oTasks.iterator();
	}

	
	/**
	 * Liefert Iterator für sämtliche Personen
	 * 
	 * @return Iterator
	 */
	public Iterator<CPersonImpl> getPersonIterator()
	{
		return m_oPersons.iterator();
	}
	
	
	/**
	 * Hinzufügen Person
	 *
	 * @param p_oPerson Person, die hinzugefügt werden soll
	 */
	public void addPerson( CPersonImpl p_oPerson )
	{
		m_oPersons.add( p_oPerson );
	}

	
	/**
	 * Fügt alle Personen zu dem Filter hinzu.
	 */
	public void addAllPersons()
	{
		// Merges the factory's current person list into the set; persons selected earlier stay in
		// and nothing is removed.
		m_oPersons.addAll( ObjectFactoryImpl.getPersonList() );
	}
	
	
	/**
	 * Entfernen Person
	 *
	 * @param p_oPerson Person, die entfernt werden soll
	 */
	public void removePerson( CPersonImpl p_oPerson )
	{
		m_oPersons.remove( p_oPerson );
	}


	public Calendar getStart()
	{
		// Returns the stored Calendar itself. Changing it afterwards does not refresh m_lStart or
		// the left comparable effort; only setStart recomputes those.
		return m_oStart;
	}


	public void setStart( Calendar p_oStart )
	{
		m_oStart = p_oStart;
		
		// A null start means no lower bound: the comparable effort is dropped and m_lStart keeps
		// its old value. isDurationIncluded only reads m_lStart while m_oStart is set.
		if ( m_oStart == null )
		{
			m_oComparableLeft = null;
		}
		else
		{
			// linker Effort setzen, wenn Start gesetzt
			m_oComparableLeft = CEffortImpl.createComparableEffort( m_oStart, true );
			// Cached in milliseconds so isDurationIncluded compares plain longs instead of reading
			// the Calendar on every call.
			m_lStart = m_oStart.getTimeInMillis();
		}
	}


	/**
	 * Setzt Filterbeginn
	 * 
	 * @param p_strDate Datum
	 * @param p_strTime Uhrzeit
	 */
	public void setStart( String p_strDate, String p_strTime )
	{
		// An empty date clears the bound. An empty time selects the date-only parse; otherwise
		// date and time are parsed together. The date must be non-null because length() is called
		// on it first.
		if ( p_strDate.length() == 0 )
		{
			setStart( null );
		}
		else
		{
			if ( p_strTime.length() == 0 )
			{
				setStart( DateTime.getCalendar( p_strDate ) );
			}
			else
			{
				setStart( DateTime.getCalendar( p_strDate, p_strTime ) );
			}
		}
	}


	public Calendar getEnd()
	{
		// Returns the stored Calendar itself; m_lEnd and the right comparable effort are refreshed
		// only through setEnd.
		return m_oEnd;
	}


	public void setEnd( Calendar p_oEnd )
	{
		m_oEnd = p_oEnd;
		
		// A null end removes the upper bound and drops the right comparable effort; m_lEnd then
		// keeps a stale value that nothing reads while m_oEnd is null.
		if ( m_oEnd == null )
		{
			m_oComparableRight = null;
		}
		else
		{
			// rechter Effort setzen, wenn Ende gesetzt
			m_oComparableRight = CEffortImpl.createComparableEffort( m_oEnd, false );
			m_lEnd = m_oEnd.getTimeInMillis();
		}
	}


	/**
	 * Setzt Filterende
	 * 
	 * @param p_strDate Datum
	 * @param p_strTime Uhrzeit
	 */
	public void setEnd( String p_strDate, String p_strTime )
	{
		// Mirrors the start overload, but pushes the end to the last millisecond covered by the
		// input so that the period includes it.
		if ( p_strDate.length() == 0 )
		{
			setEnd( null );
		}
		else
		{
			if ( p_strTime.length() == 0 )
			{
				// Adding one day and subtracting one millisecond puts the end just before the same
				// clock time on the next day. For a parse landing on midnight that is 23:59:59.999
				// of the given date, so efforts ending that evening still pass isDurationIncluded.
				Calendar oCalendar = DateTime.getCalendar( p_strDate );
				oCalendar.add( Calendar.DAY_OF_YEAR, 1 );
				oCalendar.add( Calendar.MILLISECOND, -1 );
				setEnd( oCalendar );
			}
			else
			{
				Calendar oCalendar = DateTime.getCalendar( p_strDate, p_strTime );
				// With a time given, the end covers that whole minute: 14:30 parsed at zero
				// seconds becomes 14:30:59.999.
				oCalendar.add( Calendar.MINUTE, 1 );
				oCalendar.add( Calendar.MILLISECOND, -1 );
				setEnd( oCalendar );
			}
		}
	}

	/**
	 * Liefert ein Bit der Datenmaske
	 * 
	 * @param p_iBitPosition Position des Bits
	 * @return Zustand des Bits, false bei ungültiger Position
	 */
	public boolean getDataMaskBit( int p_iBitPosition )
	{
		// Checks the range before DataMask sees the index; an invalid position is logged and reads
		// as false instead of throwing.
		if ( (p_iBitPosition < 0) || (p_iBitPosition >= BIT_COUNT) )
		{
			LOGGER.error( "{}#getDataMaskBit: p_iBitPosition < 0 | p_iBitPosition >= BIT_COUNT", getClass().getName() );
			return false;
		}
		
		return DataMask.getBit( m_iDataMask, p_iBitPosition );
	}

	
	/**
	 * Setzt ein Bit der Datenmaske
	 * 
	 * @param p_iBitPosition Position des Bits
	 * @param p_bState neuer Zustand des Bits
	 */
	public void setDataMaskBit( int p_iBitPosition, boolean p_bState )
	{
		if ( (p_iBitPosition < 0) || (p_iBitPosition >= BIT_COUNT) )
		{
			LOGGER.error( "{}#setDataMaskBit: p_iBitPosition < 0 | p_iBitPosition >= BIT_COUNT", getClass().getName() );
			return;
		}
		
		// The result is narrowed to short before being stored back in the int field, in line with
		// the 16-bit limit noted at the bit constants.
		m_iDataMask = (short) DataMask.setBit( m_iDataMask, p_iBitPosition, p_bState );
	}


	/**
	 * Liefert ein Bit der Relevanzmaske
	 * 
	 * @param p_iBitPosition Position des Bits
	 * @return Zustand des Bits, false bei ungültiger Position
	 */
	public boolean getRelevantMaskBit( int p_iBitPosition )
	{
		// Uses the same range guard as the data-mask accessors, applied to the relevance mask that
		// isCurrentMaskIncluded hands to DataMask.passesFilter together with the data mask.
		if ( (p_iBitPosition < 0) || (p_iBitPosition >= BIT_COUNT) )
		{
			LOGGER.error( "{}#getDataMaskBit: p_iBitPosition < 0 | p_iBitPosition >= BIT_COUNT", getClass().getName() );
			return false;
		}
		
		return DataMask.getBit( m_iRelevantMask, p_iBitPosition );
	}


	/**
	 * Setzt ein Bit der Relevanzmaske
	 * 
	 * @param p_iBitPosition Position des Bits
	 * @param p_bState neuer Zustand des Bits
	 */
	public void setRelevantMaskBit( int p_iBitPosition, boolean p_bState )
	{
		if ( (p_iBitPosition < 0) || (p_iBitPosition >= BIT_COUNT) )
		{
			LOGGER.error( "{}#setDataMaskBit: p_iBitPosition < 0 | p_iBitPosition >= BIT_COUNT", getClass().getName() );
			return;
		}
		
		m_iRelevantMask = (short) DataMask.setBit( m_iRelevantMask, p_iBitPosition, p_bState );
	}


	/**
	 * Liefert Suchbegriff
	 * 
	 * @return SuchString
	 */
	public String getSearchString()
	{
		// The field is stored through StringFunctions.storeNullString and read back through
		// readNullString. Callers here see the converted form, while containsSearchString and
		// xmlize use the stored field directly.
		return StringFunctions.readNullString( m_strSearchString );
	}


	/**
	 * Setzt Suchbegriff
	 * 
	 * @param p_strSearch SuchString
	 */
	public void setSearchString( String p_strSearch )
	{
		m_strSearchString = StringFunctions.storeNullString( p_strSearch );
	}
	
	
	public CEffortImpl getComparableLeft()
	{
		// setStart and setEnd build the comparable efforts from the period bounds, the left one
		// with true and the right one with false. Either one is null while its bound is unset.
		return m_oComparableLeft;
	}

	
	public CEffortImpl getComparableRight()
	{
		return m_oComparableRight;
	}
	

	/**
	 * Setzt die Referenz, für die die anzuzeigenden Kollisionen berechnet werden
	 * sollen.
	 * 
	 * @param p_oEffort Dauer, für die die zu zeigenden Kollisionen bestimmt werden
	 *            sollen
	 */
	public void
			setColidingReference( CEffortImpl p_oEffort )
	{
		// Only the reference is stored; its collision group is read from the effort each time
		// isReferenceColidingWith runs.
		m_oCollidingReference = p_oEffort;
	}
	
	
	/**
	 * Liefert True, wenn für den Filter Kollisionen angezeigt werden sollen
	 * 
	 * @return Bool
	 */
	public boolean isColidingReferenceSet()
	{
		return m_oCollidingReference != null;
	}


	/**
	 * Das Ergebnis ist true, wenn der übergebene Effort zur Kollisionsgruppe
	 * der Referenz gehört.
	 * 
	 * @return true, wenn einer der Efforts aus der anzuzeigenden Kollisionsgruppe
	 *         stammt
	 */
	public boolean isReferenceColidingWith( CEffortImpl p_oEffort )
	{
		// Gives false whenever no reference is set. Otherwise an effort matches if it is the
		// reference object itself, compared by identity, or one the reference reports through
		// containsCollidator.
		return isColidingReferenceSet() && ( (p_oEffort == m_oCollidingReference) || m_oCollidingReference.containsCollidator( p_oEffort ) );
	}

	/**
	 * Fügt sämtliche Kategorien, die zur Verfügung stehen, hinzu.
	 */
	public abstract void addAllCategories();


	/**
	 * Fügt sämtliche Kategorien für ein definiertes Projekt hinzu.
	 * 
	 * @param p_oProject Projekt, dessen Kategorie hinzugefügt werden soll.
	 */
	public abstract void addCategoriesOfProject( CProjectImpl p_oProject );


	/**
	 * Entfernt sämtliche Kategorien für definiertes Projekt, alle Tasks des
	 * Projekts bleiben erhalten.
	 * 
	 * @param p_oProject Projekt, dessen Kategorien entfernt werden sollen.
	 */
	public abstract void removeCategoriesOfProject( CProjectImpl p_oProject );


	/**
	 * The subclasses answer differently: the task-mode filter ignores the project and checks only
	 * the category flag, while the category-mode filter needs the exact category–project pair.
	 */
	public abstract boolean containsMappedCategory( CCategory p_oCategory, CProjectImpl p_oProject );
	
	
	public boolean containsPerson( CPersonImpl p_oPerson )
	{
		// A null person is reported as not contained, and the guard keeps null away from the
		// TreeSet lookup.
		if ( p_oPerson != null )
		{
			return m_oPersons.contains( p_oPerson );
		}
		return false;
	}
	
	
	/**
	 * Ermittelt, ob der übergebene Zeitbereich in diesem Filter enthalten ist.
	 * 
	 * @param p_lStart Beginn des Zeitbereichs in Millisekunden
	 * @param p_lEnd Ende des Zeitbereichs in Millisekunden
	 * @return true, wenn der Zeitbereich innerhalb der Filterperiode liegt
	 */
	public boolean isDurationIncluded( long p_lStart, long p_lEnd )
	{
		// A range is included only if it lies entirely inside the period, bounds inclusive, and a
		// missing bound leaves that side open. Example: for a period of 1000–5000 ms, the range
		// 2000–6000 gives 2000 - 1000 = 1000 >= 0 but 5000 - 6000 = -1000 < 0, so it is excluded;
		// the range 1000–5000 passes.
		long lStartIsIncluded = 0;
		
		boolean bInclude = false;
		
		if ( m_oStart != null )
		{
			if ( m_oEnd != null )
			{
				lStartIsIncluded = p_lStart - m_lStart;
				
				bInclude = ( lStartIsIncluded >= 0 ) && ( (m_lEnd - p_lEnd) >= 0 );
			}
			else
			{
				lStartIsIncluded = p_lStart - m_lStart;
				
				bInclude = ( lStartIsIncluded >= 0 );
			}
		}
		else
		{
			if ( m_oEnd != null )
			{
				// Without a start only the end is checked, so a range beginning at any earlier
				// time still passes if it ends by m_lEnd.
				bInclude = ( (m_lEnd - p_lEnd)  >= 0 );
			}
			else
			{
				// With neither bound set, every range is included.
				bInclude = true;
			}
		}
		
		return bInclude;
	}
	

	/**
	 * Ermittelt, ob die Maske enthalten ist
	 * 
	 * @param p_iMask zu prüfende Maske
	 * @return true, wenn die Maske den Filter passiert
	 */
	public boolean isCurrentMaskIncluded( short p_iMask )
	{
		// The candidate's mask is passed in as a short and widened to int; the filter's two masks
		// go unchanged to DataMask, which makes the decision.
		return DataMask.passesFilter( p_iMask, m_iDataMask, m_iRelevantMask );
	}
	

	/**
	 * Liefert true, wenn in einer der Dauer Attribute der String enthalten ist
	 * 
	 * @param p_strSearchText
	 * @return boolean
	 */
	public boolean containsSearchString( String p_strSearchText )
	{
		// An unset or empty search string lets everything through. Otherwise the match is a
		// case-sensitive substring test, and the given text must then be non-null.
		if ( m_strSearchString == null || m_strSearchString.length() <= 0 || p_strSearchText.contains( m_strSearchString ) )
		{
			return true;
		}
		
		return false;
	}

	
	/**
	 * Clont Filter
	 * 
	 * @return Kopie des Filters
	 */
	public AFilter clone()
	{
		// The subclass creates the new instance and copies its category state; everything below is
		// layered on top. A field added to a subclass therefore has to be copied in
		// cloneFilterAndCategories.
		AFilter oFilter = cloneFilterAndCategories();
		
		oFilter.m_bUseThisFilter = m_bUseThisFilter;
		// The copy gets new sets holding the same task and person objects; the objects themselves
		// are shared.
		oFilter.m_oTasks.addAll( m_oTasks );
		oFilter.m_oPersons.addAll( m_oPersons );

		if ( m_oStart == null )
		{
			oFilter.setStart( (Calendar) null );
		}
		else
		{
			// The Calendar is cloned and passed through setStart rather than assigned, which also
			// rebuilds m_lStart and the left comparable effort for the copy.
			oFilter.setStart( (Calendar) m_oStart.clone() );
		}
		
		if ( m_oEnd == null )
		{
			oFilter.setEnd( (Calendar) null );
		}
		else
		{
			// The same route as the start rebuilds m_lEnd and the right comparable effort on the
			// copy.
			oFilter.setEnd( (Calendar) m_oEnd.clone() );
		}
		
		oFilter.m_iDataMask        = m_iDataMask;
		oFilter.m_iRelevantMask    = m_iRelevantMask;
		
		oFilter.m_strSearchString  = m_strSearchString;
		
		// The colliding reference is shared with the original, not copied.
		oFilter.m_oCollidingReference = m_oCollidingReference;
		
		return oFilter;
	}
	
	
	protected abstract AFilter cloneFilterAndCategories();


	@Override
	public void xmlize( CSimpleXMLStream p_oXMLStream ) throws XmlWriteException
	{
		// Writes one filter element: attributes for mode, usage flag, period, masks, search text
		// and colliding effort, followed by the tasks, persons and categories wrappers in that
		// order. Each wrapper is written even when it is empty.
		p_oXMLStream.startElement( XML_TAG_NAME );
		
		if ( this instanceof CTasksInTreeFilter )
		{
			p_oXMLStream.addAttribute( XML_ATT_FILTERMODE, XML_VAL_FILTERMODE_TASKS );
		}
		else
		{
			p_oXMLStream.addAttribute( XML_ATT_FILTERMODE, XML_VAL_FILTERMODE_CATEGORIES );
		}
		
		p_oXMLStream.addAttribute( XML_ATT_USE_FILTER, String.valueOf( m_bUseThisFilter ) );

		// Leaving out the start or end attribute is how an open bound is stored. The reader leaves
		// a bound unset when its attribute is missing or empty.
		if ( m_oStart != null )
		{
			p_oXMLStream.addAttribute( XML_ATT_START, DateTime.getXMLDateTime( m_oStart ) );
		}
		if ( m_oEnd != null )
		{
			p_oXMLStream.addAttribute( XML_ATT_END, DateTime.getXMLDateTime( m_oEnd ) );
		}
		
		// Masks are written as decimal integers and read back with Integer.parseInt, so both
		// attributes must be present for reading to succeed.
		p_oXMLStream.addAttribute( XML_ATT_DATAMASK, String.valueOf( m_iDataMask ) );
		p_oXMLStream.addAttribute( XML_ATT_RELEVANTMASK, String.valueOf( m_iRelevantMask ) );
		if ( m_strSearchString != null )
			p_oXMLStream.addAttribute( XML_ATT_SEARCHSTRING, m_strSearchString );
		// Only the effort ID is stored; reading turns it back into an effort through
		// ObjectFactoryImpl.createEffortImpl.
		if ( m_oCollidingReference != null )
		{
			p_oXMLStream.addAttribute( XML_ATT_COLLIDING_EFFORT_ID, m_oCollidingReference.getID() );
		}
	

		p_oXMLStream.startElement( XML_TASKS_TAG_NAME );
		for ( Iterator<CTaskImpl> oTaskIterator = m_oTasks.iterator(); oTaskIterator.hasNext(); )
		{
			p_oXMLStream.startElement( XML_TASK_TAG_NAME );
			p_oXMLStream.addAttribute( XML_ATT_TASK_ID, oTaskIterator.next().getID() );
			p_oXMLStream.endElement( XML_TASK_TAG_NAME );
		}
		p_oXMLStream.endElement( XML_TASKS_TAG_NAME );
		

		p_oXMLStream.startElement( XML_PERSONS_TAG_NAME );
		for ( Iterator<CPersonImpl> oPersonIterator = m_oPersons.iterator(); oPersonIterator.hasNext(); )
		{
			p_oXMLStream.startElement( XML_PERSON_TAG_NAME );
			p_oXMLStream.addAttribute( XML_ATT_PERSON_ID, oPersonIterator.next().getID() );
			p_oXMLStream.endElement( XML_PERSON_TAG_NAME );
		}
		p_oXMLStream.endElement( XML_PERSONS_TAG_NAME );

		
		p_oXMLStream.startElement( XML_CATEGORIES_TAG_NAME );
		// The subclass writes its v1 or v2 entries between the opening and closing tags written
		// here.
		xmlizeCategories( p_oXMLStream );
		p_oXMLStream.endElement( XML_CATEGORIES_TAG_NAME );

		
		p_oXMLStream.endElement( XML_TAG_NAME );
	}
	
	
	/**
	 * Schreibt die Kategorienknoten für diesen Filter
	 * 
	 * @param p_oXMLStream Stream, in den geschrieben werden soll.
	 * 
	 * @throws CSimpleXMLStream.XmlWriteException Wenn ein Fehler während des Schreibens
	 *             auftritt.
	 */
	protected abstract void xmlizeCategories( CSimpleXMLStream p_oXMLStream ) throws XmlWriteException;


	/**
	 * Gibt eigene Daten zu diesem Filter als String zurück
	 */
	public String toString()
	{
		// Open bounds are printed as "-", and both masks are shown as binary strings.
		String strStart = "-";
		if ( m_oStart != null )
		{
			strStart = DateTime.getDateString( m_oStart ) + " " + DateTime.getTimeString( m_oStart );
		}
		String strEnd = "-";
		if ( m_oEnd != null )
		{
			strEnd = DateTime.getDateString( m_oEnd ) + " " + DateTime.getTimeString( m_oEnd );
		}

		return "start: " + strStart + "\n" + "end:  " + strEnd + "\n" + "activated:" + m_bUseThisFilter + "\n" + "tasks: " + m_oTasks + "\npersons: " + m_oPersons + "\n"
				+ "rel:  " + Integer.toBinaryString( m_iRelevantMask ) + "\n" + "data: " + Integer.toBinaryString( m_iDataMask );
	}
	
	
	/**
	 * Returns a filter with no selections at all. An enum value other than the two handled ones
	 * falls through to null, whereas createDefaultFilter throws for it.
	 */
	public static AFilter createEmptyFilter( ETreeType p_eTreeType )
	{
		switch ( p_eTreeType )
		{
			case ShowTasks      : return new CTasksInTreeFilter();
			case ShowCategories : return new CCategoriesInTreeFilter();
		}
		
		return null;
	}
	
	
	/**
	 * Builds the starting filter: the default task and its default categories if one is set, the
	 * current user, six mask bits, and a period from one month ago up to now.
	 */
	public static AFilter createDefaultFilter( ETreeType p_eTreeType )
	{
		AFilter oResult = null;
		
		switch ( p_eTreeType )
		{
			case ShowTasks      : oResult = new CTasksInTreeFilter();
			                      break;
			case ShowCategories : oResult = new CCategoriesInTreeFilter();
			                      break;
			default             : throw new CFredRuntimeException( p_eTreeType + " unknown" );
		}
		
		// setDefaultCategories differs by subclass: the task-mode filter flags every category,
		// while the category-mode filter maps all categories to the default task's project.
		if ( DefaultTask.isSet() )
		{
			oResult.addTask( DefaultTask.get() );
			oResult.setDefaultCategories( DefaultTask.get() );
		}
		
		// The current user from MainController is the only person added.
		oResult.addPerson( MainController.getInstance().getUser() );
		
		// APPROVED, ACCEPTIONSTATE_SET and ACCEPTED are set in both masks. COLLIDATIONS,
		// IGNORE_MISTAKES and REPLICATED are cleared in both.
		oResult.setRelevantMaskBit( BIT_APPROVED        , true );
		oResult.setDataMaskBit( BIT_APPROVED        , true );
		oResult.setRelevantMaskBit( BIT_COLLIDATIONS    , false );
		oResult.setDataMaskBit( BIT_COLLIDATIONS    , false );
		
		oResult.setRelevantMaskBit( BIT_IGNORE_MISTAKES , false );
		oResult.setDataMaskBit( BIT_IGNORE_MISTAKES , false );
		
		oResult.setRelevantMaskBit( BIT_REPLICATED      , false );
		oResult.setDataMaskBit( BIT_REPLICATED      , false );
		
		oResult.setRelevantMaskBit( BIT_ACCEPTIONSTATE_SET , true );
		oResult.setDataMaskBit( BIT_ACCEPTIONSTATE_SET , true );
		
		oResult.setRelevantMaskBit( BIT_ACCEPTED        , true );
		oResult.setDataMaskBit( BIT_ACCEPTED        , true );
		
		
		// oEnd starts as a copy of now, is moved back one month and is then used as the start, so
		// the period runs from one month ago to the current moment.
		Calendar oStart = Calendar.getInstance();
		Calendar oEnd   = (Calendar) oStart.clone();
		oEnd.add(Calendar.MONTH, -1);
		oResult.setStart( oEnd );
		oResult.setEnd( oStart );
		
		return oResult;
	}
	
	
	public enum EFilterMode
	{
		NoFilter,
		FullFilter,
		TaskFilter,
		CategoryFilter,
		CollidingFilter
	}
	
	
	/**
	 * enthält ein Array von Kategorieindexen, die benötigt werden um einen Tree Filter
	 * aufzubauen.
	 */
	public static class CTasksInTreeFilter extends AFilter
	{
		/**
		 * Holds one flag per category index, sized from CategoryList when the filter is
		 * constructed; categories counted later have no slot in an existing filter.
		 */
		private final boolean[] m_abCategory = new boolean[ CategoryList.getCategoryCount() ];
		
		
		public void addCategory( int p_iCategoryIndex )
		{
			// An index outside 0 to length - 1 throws ArrayIndexOutOfBoundsException.
			m_abCategory[ p_iCategoryIndex ] = true;
		}
		
		/**
		 * Fügt sämtliche Kategorien, die zur Verfügung stehen, hinzu.
		 */
		@Override
		public void addAllCategories()
		{
			// Passing null works because this subclass ignores the project argument.
			addCategoriesOfProject( null );
		}
		

		@Override
		public void addCategoriesOfProject( CProjectImpl p_oProject )
		{
			// Categories are not tracked per project here, so any project, including null, sets
			// every flag.
			for ( int i = 0, iLength = CategoryList.getCategoryCount(); i < iLength; ++i )
			{
				addCategory( i );
			}		
		}
		
		public void addCategory( CCategory p_oCategory )
		{
			addCategory( p_oCategory.getIndex() );
		}
		
		
		public void addTasksOfProject( CProjectImpl p_oProject )
		{
			// Writes into the base class's task set directly, which the enclosing AFilter allows
			// for this nested class; the set drops duplicates.
			for ( Iterator<?> oIterator = p_oProject.getTaskIterator(); oIterator.hasNext(); )
			{
				super.m_oTasks.add( (CTaskImpl) oIterator.next() );
			}
		}
		
		
		/**
		 * Hinzufügen zusätzlicher Projekte etc in die Kategorien/Aufgabenlisten
		 */
		public void addTreePaths( TreePath[] p_oSelected )
		{
			// A new selection replaces the task set instead of extending it; categories, persons
			// and period are kept. A null selection leaves the filter without tasks.
			super.m_oTasks.clear();
			
			if ( p_oSelected == null )
				return;
			
			for ( int i = 0; i < p_oSelected.length; ++i )
			{
				// Only the last node of each path counts, and its user object decides whether a
				// project, a single task or every project's tasks are added.
				DefaultMutableTreeNode oNode = (DefaultMutableTreeNode) p_oSelected[i].getLastPathComponent();
				Object oUserObject = oNode.getUserObject();
				
				if ( oUserObject instanceof CProjectImpl )
				{
					addTasksOfProject( (CProjectImpl) oUserObject );
				}
				else if ( oUserObject instanceof CTaskImpl )
				{
					addTask( (CTaskImpl) oUserObject );
				}
				else if ( oUserObject instanceof CCategory )
				{
					// Category nodes belong to the other tree type, so meeting one here aborts
					// with a runtime exception.
					throw new CFredRuntimeException( "no Categories in Treepath expected!" );
				}
				else if ( oUserObject == CProjectTree.ROOT_NODE_NAME )
				{
					for ( Iterator<CProjectImpl> iter = ProjectList.getInstance().getProjectIterator(); iter.hasNext(); )
					{
						addTasksOfProject( iter.next() );
					}
				}
				else
				{
					LOGGER.error( "{}#addTreePaths: p_oSelected is unknown type: {}", getClass().getName(), oUserObject.getClass().getName() );
				}
			}		
		}
		
		
		public boolean[] getCategories()
		{
			// A copy is returned, so callers cannot change the filter's flags through it.
			boolean[] abResult = new boolean[ m_abCategory.length ];
			System.arraycopy( m_abCategory, 0, abResult, 0, m_abCategory.length );
			return abResult;
		}
		
		
		public boolean containsMappedCategory( CCategory p_oCategory, CProjectImpl p_oProject )
		{
			// The project argument is ignored; only the flag at the category's index counts.
			return m_abCategory[ p_oCategory.getIndex() ];
		}

		
		protected void setDefaultCategories( CTaskImpl p_oTask )
		{
			// Flags every category whatever the task is, the same result as addAllCategories.
			for ( int i = 0, iLength = CategoryList.getCategoryCount(); i < iLength; ++i )
			{
				addCategory( i );
			}					
		}


		protected AFilter cloneFilterAndCategories()
		{
			CTasksInTreeFilter oResult = new CTasksInTreeFilter();
			
			// The new instance already holds an array sized by the current category count; the
			// copy relies on that count being at least this array's length.
			System.arraycopy( m_abCategory, 0, oResult.m_abCategory, 0, m_abCategory.length );
			
			return oResult;
		}


		protected void xmlizeCategories( CSimpleXMLStream p_oXMLStream )
				throws XmlWriteException
		{
			// Writes one v1 element per set flag, storing the category ID instead of the index;
			// reading maps the ID back with CategoryList.getCategoryByID.
			for ( int i = 0; i < m_abCategory.length; ++i )
			{
				if ( m_abCategory[ i ] == true )
				{
					p_oXMLStream.startElement( XML_CATEGORY1_TAG_NAME );
					p_oXMLStream.addAttribute( XML_ATT_CATEGORY_ID, String.valueOf( CategoryList.getCategory( i ).getID() ) );
					p_oXMLStream.endElement( XML_CATEGORY1_TAG_NAME );
				}
			}
		}


		public void removeCategoriesOfProject( CProjectImpl p_oProject )
		{
			// Kategorien werden hier nicht pro Projekt gespeichert
		}
	}

	
	/**
	 * enthält die Zuordnungen von Kategorien zu Projekten, die benötigt werden um einen
	 * Tree Filter aufzubauen.
	 */
	public static class CCategoriesInTreeFilter extends AFilter
	{
		/**
		 * Pairs and projects are kept side by side: each pair added through addCategoryOfProject
		 * also records its project, and removeCategoriesOfProject drops both.
		 */
		private final TreeSet<CCategoryProjectMapper> m_oMappedCategories   = new TreeSet<CCategoryProjectMapper>();
		private final TreeSet<CProjectImpl>           m_oContainedProjects  = new TreeSet<CProjectImpl>();
		
		
		void addCategoryOfProject( CCategory p_oCategory, CProjectImpl p_oProject )
		{
			// The TreeSet orders and deduplicates pairs through CCategoryProjectMapper.compareTo,
			// so adding the same category–project pair twice keeps one.
			m_oMappedCategories.add( new CCategoryProjectMapper( p_oCategory, p_oProject ) );
			m_oContainedProjects.add( p_oProject );
		}
		
		
		/**
		 * Fügt sämtliche Kategorien, die zur Verfügung stehen, hinzu.
		 */
		@Override
		public void addAllCategories()
		{
			// Maps every category to every project in the project list, so the set grows to
			// categories times projects pairs; for example, 4 categories and 3 projects give 12
			// pairs.
			for ( Iterator<CProjectImpl> iter = ProjectList.getInstance().getProjectIterator(); iter.hasNext(); )
			{
				addCategoriesOfProject( iter.next() );
			}
		}
		
		
		@Override
		public void addCategoriesOfProject( CProjectImpl p_oProject )
		{
			for ( int i = 0, iLength = CategoryList.getCategoryCount(); i < iLength; ++i )
			{
				addCategoryOfProject( CategoryList.getCategory( i ), p_oProject );
			}		
		}
		
		
		/**
		 * Hinzufügen zusätzlicher Projekte etc in die Kategorien/Aufgabenlisten
		 */
		public void addTreePaths( TreePath[] p_oSelected )
		{
			// A new selection replaces both the pairs and the projects; a null selection leaves
			// both empty.
			m_oMappedCategories.clear();
			m_oContainedProjects.clear();
			
			if ( p_oSelected == null )
				return;
			
			for ( int i = 0; i < p_oSelected.length; ++i )
			{
				DefaultMutableTreeNode oNode = (DefaultMutableTreeNode) p_oSelected[i].getLastPathComponent();
				Object oUserObject = oNode.getUserObject();
				
				if ( oUserObject instanceof CProjectImpl )
				{
					addCategoriesOfProject( (CProjectImpl) oUserObject );
				}
				else if ( oUserObject instanceof CCategory )
				{
					// A category node is expected directly under a project node, and the parent's
					// user object is cast to the project that owns the category.
					CProjectImpl oProject = (CProjectImpl) ( (DefaultMutableTreeNode) oNode.getParent() ).getUserObject();
					addCategoryOfProject( (CCategory) oUserObject, oProject );
				}
				else if ( oUserObject instanceof CTaskImpl )
				{
					throw new CFredRuntimeException( "no Tasks in Treepath expected!" );
				}
				else if ( oUserObject == CProjectTree.ROOT_NODE_NAME )
				{
					// The root is matched by identity, and selecting it maps all categories to all
					// projects.
					addAllCategories();
				}
				else
				{
					LOGGER.error( "{}#addTreePaths: p_oSelected is unknown type: {}", getClass().getName(), oUserObject.getClass().getName() );
				}
			}		
		}
		
		
		public Iterator<CProjectImpl> getProjectIterator()
		{
			return m_oContainedProjects.iterator();
		}
		
		
		public boolean containsMappedCategory( CCategory p_oCategory, CProjectImpl p_oProject )
		{
			// Builds a temporary pair for the lookup; the TreeSet finds it through compareTo, not
			// equals.
			return m_oMappedCategories.contains( new CCategoryProjectMapper( p_oCategory, p_oProject ) );
		}

		
		protected void setDefaultCategories( CTaskImpl p_oTask )
		{
			// Maps every category to the task's project only; other projects get no pairs.
			addCategoriesOfProject( p_oTask.getProject() );
		}


		protected AFilter cloneFilterAndCategories()
		{
			CCategoriesInTreeFilter oResult = new CCategoriesInTreeFilter();
			
			// The pair objects, whose fields are final, are shared between the copies; only the
			// sets are new.
			oResult.m_oMappedCategories.addAll( m_oMappedCategories );
			oResult.m_oContainedProjects.addAll( m_oContainedProjects );
			
			return oResult;
		}


		protected void xmlizeCategories( CSimpleXMLStream p_oXMLStream )
				throws XmlWriteException
		{
			// Writes one v2 element per pair, in the set's order, with the category ID and the
			// project ID.
			for ( Iterator<CCategoryProjectMapper> iter = m_oMappedCategories.iterator(); iter.hasNext(); )
			{
				CCategoryProjectMapper oMapper = iter.next();
				p_oXMLStream.startElement( XML_CATEGORY2_TAG_NAME );
				p_oXMLStream.addAttribute( XML_ATT_CATEGORY_ID, String.valueOf( oMapper.getCategory().getID() ) );
				p_oXMLStream.addAttribute( XML_ATT_CATEGORY_PROJECT_ID, oMapper.getProject().getID() );
				p_oXMLStream.endElement( XML_CATEGORY2_TAG_NAME );
			}
		}


		public void removeCategoriesOfProject( CProjectImpl p_oProject )
		{
			// Builds a pair for every category with this project and removes it whether or not it
			// was present, then removes the project itself.
			for ( int i = 0, iLength = CategoryList.getCategoryCount(); i < iLength; ++i )
			{
				m_oMappedCategories.remove( new CCategoryProjectMapper( CategoryList.getCategory( i ), p_oProject ) );
			}		
			
			m_oContainedProjects.remove( p_oProject );
		}
	}

	
	/**
	 * Serves as the key type for the category-mode filter's TreeSet, ordered by category index
	 * first and then by project.
	 */
	public static class CCategoryProjectMapper implements Comparable<CCategoryProjectMapper>
	{
		private final CCategory   m_oCategory;
		private final CProjectImpl m_oProject;
		

		public CCategoryProjectMapper( CCategory p_oCategory, CProjectImpl p_oProject )
		{
			m_oCategory = p_oCategory;
			m_oProject  = p_oProject;
		}
		
		
		public CCategory getCategory()
		{
			return m_oCategory;
		}
		
		
		public CProjectImpl getProject()
		{
			return m_oProject;
		}


		@Override
		public int compareTo( CCategoryProjectMapper p_oThat )
		{
			// When both pairs hold the same category object, the project's own ordering decides.
			// Otherwise the index difference decides: index 2 against 5 gives -3, so the first
			// pair sorts earlier.
			if ( m_oCategory == p_oThat.m_oCategory )
			{
				return m_oProject.compareTo( p_oThat.m_oProject );
			}
			return m_oCategory.getIndex() - p_oThat.m_oCategory.getIndex();
		}


		@Override
		public boolean equals( Object p_oOther )
		{
			if ( ! ( p_oOther instanceof CCategoryProjectMapper ) )
			{
				return false;
			}
			CCategoryProjectMapper oThat = (CCategoryProjectMapper) p_oOther;
			
			// Both parts are compared by reference, matching the identity test on the category in
			// compareTo.
			return  ( m_oCategory == oThat.m_oCategory ) &&
			        ( m_oProject  == oThat.m_oProject  );
		}
	}

	
	/**
	 * Reads one filter element: its attributes build the filter, then the three wrapper elements
	 * are routed to shared child containers that add their entries to that filter.
	 */
	public static class CFilterContainer extends AXMLObjectContainer<AFilter>
	{
		/**
		 * These static instances are reused for every filter that is read, so each use depends on
		 * newChildContainer calling reset with the current filter first.
		 */
		private static final CTasksContainer      TASKS_CONTAINER      = new CTasksContainer();
		private static final CPersonsContainer    PERSONS_CONTAINER    = new CPersonsContainer();
		private static final CCategoriesContainer CATEGORIES_CONTAINER = new CCategoriesContainer();
		
		
		public CFilterContainer()
		{
		}
		

		@Override
		protected AFilter
				createContainedObject( Attributes p_oAttributes, int p_iParentContainerStackSize )
		{
			AFilter oResult = null;
			
			// The filtermode attribute decides the subclass and must be present; any other value
			// aborts with a CFredRuntimeException.
			String strFilterMode = p_oAttributes.getValue( XML_ATT_FILTERMODE );
			if ( strFilterMode.equals( XML_VAL_FILTERMODE_TASKS ) )
			{
				oResult = new CTasksInTreeFilter();
			}
			else
			if ( strFilterMode.equals( XML_VAL_FILTERMODE_CATEGORIES ) )
			{
				oResult = new CCategoriesInTreeFilter();
			}
			else
			{
				throw new CFredRuntimeException( strFilterMode + " unknown" );
			}

			// Boolean.parseBoolean gives false for a missing attribute or for any text other than
			// "true", ignoring case.
			oResult.setUseThisFilter( Boolean.parseBoolean( p_oAttributes.getValue( XML_ATT_USE_FILTER ) ) );
			
			String strStart = p_oAttributes.getValue(XML_ATT_START);
			// A missing or empty start leaves the lower bound open, mirroring xmlize, which omits
			// the attribute when the bound is unset.
			if (strStart != null && strStart.length() > 0)
			{
				oResult.setStart( DateTime.parseXMLDateTime(strStart) );
			}
			
			String strEnd = p_oAttributes.getValue(XML_ATT_END);
			if (strEnd != null && strEnd.length() > 0)
			{
				oResult.setEnd( DateTime.parseXMLDateTime(strEnd) );
			}
			
			// Masks are assigned directly, without the bit-position checks of the setters,
			// restoring the exact integers xmlize wrote.
			oResult.m_iDataMask     = Integer.parseInt( p_oAttributes.getValue( XML_ATT_DATAMASK ) );
			oResult.m_iRelevantMask = Integer.parseInt( p_oAttributes.getValue( XML_ATT_RELEVANTMASK ) );
			oResult.setSearchString( p_oAttributes.getValue( XML_ATT_SEARCHSTRING ) );
			
			String strEffortID = p_oAttributes.getValue( XML_ATT_COLLIDING_EFFORT_ID );
			if ( strEffortID != null )
			{
				// Only the reference is rebuilt from its ID, through the factory; without the
				// attribute no colliding reference is set.
				oResult.setColidingReference( ObjectFactoryImpl.createEffortImpl( strEffortID ) );
			}
					
			return oResult;
		}


		@Override
		protected AXMLObjectContainer<?> newChildContainer(
				String                 p_strName          ,
				int                    p_iParentThisLevel ) 
		{
			if ( p_strName.equals( XML_TASKS_TAG_NAME ) )
			{
				// Each wrapper container is pointed at the filter under construction before being
				// returned; an unknown child tag gets null.
				TASKS_CONTAINER.reset( getContainedObject() );
				return TASKS_CONTAINER;
			}
			if ( p_strName.equals( XML_PERSONS_TAG_NAME ) )
			{
				PERSONS_CONTAINER.reset( getContainedObject() );
				return PERSONS_CONTAINER;
			}
			if ( p_strName.equals( XML_CATEGORIES_TAG_NAME ) )
			{
				CATEGORIES_CONTAINER.reset( getContainedObject() );
				return CATEGORIES_CONTAINER;
			}
			return null;
		}
	}


	/**
	 * Collects task entries: each completed task child is added to the filter passed to reset.
	 */
	private static class CTasksContainer extends ADummyXMLObjectContainer
	{
		private static final CTaskContainer      TASK_CONTAINER      = new CTaskContainer();
		private              AFilter             m_oTargetFilter     ;
		
		
		public CTasksContainer()
		{
		}
		

		public void reset( AFilter p_oTemplateFilter )
		{
			m_oTargetFilter = p_oTemplateFilter;
		}
		
		
		@Override
		protected AXMLObjectContainer<?> newChildContainer(
				String                 p_strTag              ,
				int                    p_iParentContainerSize)
		{
			if ( p_strTag.equals( XML_TASK_TAG_NAME ) )
			{
				// The same static task container is returned for every task entry.
				return TASK_CONTAINER;
			}
			return null;
		}
	
	
		@Override
		protected void
				childContainerCompleted( String p_strName, Object p_oObject, int p_iParentLevel )
		{
			if ( p_strName.equals( XML_TASK_TAG_NAME ) )
			{
				// The completed object is the task that CTaskContainer resolved from its ID.
				m_oTargetFilter.addTask( (CTaskImpl) p_oObject );
			}
		}
	}


	private static class CTaskContainer extends AChildlessXMLObjectContainer<CTaskImpl>
	{
		public CTaskContainer()
		{
		}
		
		@Override
		protected CTaskImpl createContainedObject(
				Attributes             p_oAttributes            ,
				int                    p_iContainerStackSize)
		{
			// Resolves the task solely from the id attribute through the factory.
			return ObjectFactoryImpl.createTaskImpl( p_oAttributes.getValue( XML_ATT_TASK_ID ) );
		}
	}


	/**
	 * Collects person entries the same way: each completed person child is added to the filter
	 * passed to reset.
	 */
	private static class CPersonsContainer extends ADummyXMLObjectContainer
	{
		private static final CPersonContainer PERSON_CONTAINER = new CPersonContainer();
		private AFilter m_oTargetFilter;
		
		
		public CPersonsContainer()
		{
		}
		
		
		public void reset( AFilter p_oTemplateFilter )
		{
			m_oTargetFilter = p_oTemplateFilter;
		}
		
		
		@Override
		protected AXMLObjectContainer<?> newChildContainer(
				String                 p_strTag              ,
				int                    p_iParentContainerSize)
		{
			if ( p_strTag.equals( XML_PERSON_TAG_NAME ) )
			{
				return PERSON_CONTAINER;
			}
			return null;
		}
	
	
		@Override
		protected void childContainerCompleted(
				String                 p_strName      ,
				Object                 p_oObject      ,
				int                    p_iParentLevel ) 
		{
			if ( p_strName.equals( XML_PERSON_TAG_NAME ) )
			{
				// The completed object is the person that CPersonContainer resolved from its ID.
				m_oTargetFilter.addPerson( (CPersonImpl) p_oObject );
			}
		}
	}


	private static class CPersonContainer extends AChildlessXMLObjectContainer<CPersonImpl>
	{
		public CPersonContainer()
		{
		}
		

		@Override
		protected CPersonImpl createContainedObject(
				Attributes             p_oAttributes            ,
				int                    p_iContainerStackSize)
		{
			// Resolves the person solely from the id attribute through the factory.
			return ObjectFactoryImpl.createPersonImpl( p_oAttributes.getValue( XML_ATT_PERSON_ID ) );
		}
	}


	/**
	 * Routes v1 entries to a task-mode filter and v2 entries to a category-mode filter; reset sets
	 * one target and clears the other.
	 */
	private static class CCategoriesContainer extends ADummyXMLObjectContainer
	{
		private static final CCategoryContainer       CATEGORY_CONTAINER        = new CCategoryContainer();
		private static final CMappedCategoryContainer MAPPED_CATEGORY_CONTAINER = new CMappedCategoryContainer();
		
		private CTasksInTreeFilter      m_oTargetTaskFilter     ;
		private CCategoriesInTreeFilter m_oTargetCategoryFilter;
		
		
		public CCategoriesContainer()
		{
		}
		
		
		public void reset( AFilter p_oTemplateFilter )
		{
			// Any filter that is not in task mode is cast to the category-mode filter.
			if ( p_oTemplateFilter instanceof CTasksInTreeFilter )
			{
				m_oTargetTaskFilter      = (CTasksInTreeFilter) p_oTemplateFilter;
				m_oTargetCategoryFilter  = null;
			}
			else
			{
				m_oTargetTaskFilter      = null;
				m_oTargetCategoryFilter  = (CCategoriesInTreeFilter) p_oTemplateFilter;
			}
		}
		
		
		@Override
		protected AXMLObjectContainer<?> newChildContainer(
				String                 p_strTag              ,
				int                    p_iParentContainerSize)
		{
			if ( p_strTag.equals( XML_CATEGORY1_TAG_NAME ) )
			{
				return CATEGORY_CONTAINER;
			}
			if ( p_strTag.equals( XML_CATEGORY2_TAG_NAME ) )
			{
				return MAPPED_CATEGORY_CONTAINER;
			}
			return null;
		}
	
	
		@Override
		protected void childContainerCompleted(
				String                 p_strName      ,
				Object                 p_oObject      ,
				int                    p_iParentLevel ) 
		{
			if ( p_strName.equals( XML_CATEGORY1_TAG_NAME ) )
			{
				// A v1 entry arrives as a category object and sets the flag at its index.
				m_oTargetTaskFilter.addCategory( (CCategory) p_oObject );
			}
			else
			if ( p_strName.equals( XML_CATEGORY2_TAG_NAME ) )
			{
				CCategoryProjectMapper oMapper = (CCategoryProjectMapper) p_oObject;
				// A v2 entry arrives as a pair and is re-added through addCategoryOfProject, so
				// the project set is filled as well.
				m_oTargetCategoryFilter.addCategoryOfProject( oMapper.getCategory(), oMapper.getProject() );
			}
		}
	}


	private static class CCategoryContainer extends AChildlessXMLObjectContainer<CCategory>
	{
		public CCategoryContainer()
		{
		}
		
		
		@Override
		protected CCategory createContainedObject(
				Attributes             p_oAttributes            ,
				int                    p_iContainerStackSize)
		{
			// Looks the category up by its numeric ID; the attribute must parse as an int.
			return CategoryList.getCategoryByID( Integer.parseInt( p_oAttributes.getValue( XML_ATT_CATEGORY_ID ) ) );
		}
	}


	private static class CMappedCategoryContainer extends AChildlessXMLObjectContainer<CCategoryProjectMapper>
	{
		public CMappedCategoryContainer()
		{
		}


		@Override
		protected CCategoryProjectMapper createContainedObject(
				Attributes             p_oAttributes            ,
				int                    p_iContainerStackSize)
		{
			// Rebuilds the category–project pair from both IDs: the category from CategoryList and
			// the project from the factory.
			int iCatID = Integer.parseInt( p_oAttributes.getValue( XML_ATT_CATEGORY_ID ) );
			CCategory oCategory = CategoryList.getCategoryByID( iCatID );
			
			String strProjectID = p_oAttributes.getValue( XML_ATT_CATEGORY_PROJECT_ID );
			CProjectImpl oProject = ObjectFactoryImpl.createProjectImpl( strProjectID );
			
			return new CCategoryProjectMapper( oCategory, oProject );
		}
	}
}
