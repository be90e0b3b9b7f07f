/*
 * Models one recorded effort: a begin instant truncated to the minute, work and pause durations in
 * minutes, a description, and links to a category, task and person, along with approval,
 * replication, ignore-mistakes and acceptance flags. Each flag setter also updates a short
 * bitmask, so filters can test the flags in one step. Once setUpdateStatistic(true) is called, the
 * duration, category, person, replication and acceptance setters send their changes to the task's
 * statistic as deltas. Overlap checks record collisions on both efforts when they belong to the
 * same person, and removeAllCollidations undoes them on both sides. The effort writes itself to
 * XML with xmlize, and the nested container classes read it back, turning each stored collision id
 * into an effort obtained from ObjectFactoryImpl.
 */
package com.weldenex.fred.client.model;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.filehandling.CEffortExportCSVSettings;
import com.weldenex.fred.client.filehandling.CEffortExportCSVSettings.IExportDurationFormat;
import com.weldenex.fred.client.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.ADummyXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream.XmlWriteException;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.model.AFilter.CTasksInTreeFilter;
import com.weldenex.fred.client.model.CColumnModel.EColumnType;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.CategoryList.CCategory;
import com.weldenex.fred.client.resources.DataMask;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.ID;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.StringFunctions;
import com.weldenex.fred.client.servertuning.IEffortEx;

import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Task;

import java.io.IOException;
import java.io.Writer;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;

/**
 * Equality is object identity, and efforts are ordered by begin, then by total length, then by id,
 * with two sentinel ids that sort before or after every effort sharing a begin.
 */
public class CEffortImpl
    extends AReplicateableObjectImpl
    implements
        IEffortEx,
        IXMLizable,
        Comparable<CEffortImpl>
{

    /**
     * Prefix character handed to ID.createNewID when create() makes a fresh id for a new effort.
     */
    public static final char                                     ID_PREFIX                = 'E';
    /** Default-Wert für Approved */
    private static final boolean                                 DEFAULT_APPROVED         = true;
    /** Default-Wert für IgnoreMistakes */
    private static final boolean                                 DEFAULT_IGNORE_MISTAKES    = false;
    /** Default-Wert für Replicated */
    private static final boolean                                 DEFAULT_REPLICATED       = false;
    /** Default-Accepted */
    static final EAccepted                                DEFAULT_ACCEPTED         = EAccepted.Accepted;

    /** Anzahl Millisekunden in einer Minute */
    private static final int                                     MILLISECONDS_PER_MINUTE  = 60000;

    /** 
     *  ID des Vergleichs-Efforts, der bei gleichem Beginn vor allen anderen einsortiert wird
     *  @see CEffortImpl#createComparableEffort(Calendar, boolean)
     */
    private static final String COMPAREABLE_LEFT_ID = "ECOMPARABLE_LEFT";

    /** 
     *  ID des Vergleichs-Efforts, der bei gleichem Beginn nach allen anderen einsortiert wird
     *  @see CEffortImpl#createComparableEffort(Calendar, boolean)
     */
    private static final String COMPAREABLE_RIGHT_ID = "ECOMPARABLE_RIGHT";

    /** Namen, die für die Repräsentation des Effort Objekts im XML Dokument verwendet werden. */
    public static final String                      XML_TAG_NAME           = "effort";
    /**
     * Attribute names shared by xmlize and CEffortStoreContainer, so renaming any of them stops
     * existing files from being read back; the seven core attributes are always written, while the
     * four flag attributes appear only when their value differs from the matching DEFAULT_
     * constant.
     */
    private static final String                     XML_ATT_ID             = "id";
    private static final String XML_ATT_BEGIN = "begin";
    private static final String                     XML_ATT_DURATION       = "duration";
    /**
     * Read only when the child file version is 2 or higher; older files get a pause of 0.
     */
    private static final String XML_ATT_PAUSEDURATION = "pause";
    private static final String                     XML_ATT_DESCRIPTION    = "description";
    private static final String XML_ATT_CATEGORY = "category";
    private static final String XML_ATT_PERSON = "person";
    /** Approved */
    private static final String XML_ATT_IS_APPROVED = "isapproved";
    /** IgnoreMistakes */
    private static final String XML_ATT_IGNORE_MISTAKES = "ignoremistakes";
    /** isReplicated */
    private static final String XML_ATT_IS_REPLICATED = "isreplicated";
    /** EAccepted */
    private static final String XML_ATT_ACCEPTED = "eaccepted";
    /**
     * Wrapper element written only for colliding efforts; it holds one collision element per
     * collidator, each carrying just that collidator's id.
     */
    private static final String                     XML_COLLISIONS_TAG_NAME    = "collisions";
    private static final String                     XML_COLLISION_TAG_NAME     = "collision";
    /**
     * Holds only the collidator's id, which CCollisionStoreContainer resolves through
     * ObjectFactoryImpl.createEffortImpl.
     */
    private static final String XML_COLLISION_ATT_ID = "id";

    /**
     * Enthält alle Werte der Enumeration EAccepted.
     */
    private static final EAccepted[] EACCEPT_ARRAY = EAccepted.values();

    /** Der Logger für alle Effort-Objekte */
    private static final Logger                            LOGGER = LoggerFactory.getLogger( CEffortImpl.class );

    /**
     * Epoch milliseconds of the begin, with seconds and milliseconds cleared by setBegin; the
     * constructor stores -1 until a begin is set.
     */
    private long m_lBeginMilliSeconds;
    /**
     * Work minutes, without the pause; -1 until set, and setDuration refuses negative values, so
     * after a first setDuration the value stays at 0 or above.
     */
    private int  m_iDuration;
    /**
     * Pause minutes, added to the work minutes for the end time, for overlap checks and for
     * ordering; setPauseDuration accepts any value.
     */
    private int m_iPauseDuration;

    /**
     * Stored through StringFunctions.storeNullString and read back through readNullString, so
     * callers always go through getDescription rather than this field.
     */
    private String                             m_strDescription   = null;
    /**
     * Null means no category: getCategory then returns -1 and isValid returns false; neither
     * setCategory overload can put null back once a category is set.
     */
    private CCategory                          m_oCategory;
    /**
     * Every statistic update is sent to this task's statistic, so it must be set before
     * setUpdateStatistic(true) is called.
     */
    private CTaskImpl                                   m_oTask            = null;
    /**
     * Compared by reference in isOverlapping and isUserOwner, so two person objects for the same
     * person count as different.
     */
    private CPersonImpl                                 m_oPerson          = null;
    /**
     * The field starts as false, while DEFAULT_APPROVED, used for XML defaults, is true; create()
     * leaves it false, and the XML reader sets it explicitly.
     */
    private boolean                            m_bApproved        = false;
    /** Mit diesem Effort kollidierende Efforts ({@code null}, wenn keine).*/
    private HashSet<CEffortImpl> m_oCollidators        = null;
    /**
     * Mirrored into BIT_IGNORE_MISTAKES of the mask by setIgnoreMistake.
     */
    private boolean                            m_bIgnoreMistakes  = false;
    /**
     * Mirrored into BIT_REPLICATED and counted in the task statistic when statistic updates are
     * on.
     */
    private boolean                            m_bIsReplicated    = false;
    /**
     * Starts as NotYetAccepted, which leaves both acceptance mask bits at 0; create() and the XML
     * reader both set the value explicitly afterwards.
     */
    private EAccepted       m_eAccepted        = EAccepted.NotYetAccepted;

    /**
     * Bitmaske der aktuellen Eigenschaften dieses Efforts, wird bei allen Änderungen angepasst.
     * Bits: 5 = approved, 4 = kollidierend, 3 = Fehler ignorieren, 2 = repliziert,
     * 1 = Accepted-Status gesetzt, 0 = akzeptiert.
     */
    private short                              m_shCurrentMask;

    /**
     * Gibt an, ob Änderungen an diesem Effort an die Statistik des Tasks weitergegeben werden.
     */
    private boolean                          m_bUpdateStatistic;

    /**
     * Package-private; callers shown obtain instances through ObjectFactoryImpl or
     * createComparableEffort. Statistic updates start off, so the setters that fill a new effort
     * do not touch any task statistic; the mask starts at 0, which matches all flags false and
     * NotYetAccepted.
     */
    CEffortImpl(final String strID) {
        setID( strID );

        m_shCurrentMask = 0;

        m_lBeginMilliSeconds = -1;
        m_iDuration = -1;

        m_bUpdateStatistic = false;
    }

    /**
     * @return ein neuer Effort mit den Default-Werten (aktueller Benutzer, Default-Task, Default-Kategorie, aktuelle Zeit)
     */
    public static CEffortImpl create() {
        // Fails fast with IllegalStateException, because the default task supplies both the task
        // and the default category below.
        if( !DefaultTask.isSet() ) {
            throw new IllegalStateException( "Default task is not set." );
        }
        // A fresh id is generated each time, so effort ids never collide, which compareTo depends
        // on.
        CEffortImpl oEffort = ObjectFactoryImpl.createEffortImpl( ID.createNewID( ID_PREFIX ) );
        // The current time, which setBegin truncates to the whole minute, so a call at 10:15:42
        // begins at 10:15:00.
        oEffort.setBegin( Calendar.getInstance() );
        oEffort.setDuration( 0 );
        // The logged-in user from MainController becomes the owner; isUserOwner later compares
        // against the same object.
        oEffort.setPerson( MainController.getInstance().getUser() );
        
        final CTaskImpl defaultTask = DefaultTask.get();
        oEffort.setTask( defaultTask );
        // A default category of -1 means the task has none, so the first entry of CategoryList is
        // used instead; otherwise the id is resolved through the int overload of setCategory.
        if( defaultTask.getDefaultCategory() == -1 ) {
            oEffort.setCategory( CategoryList.getCategory( 0 ) );
        } else {
            oEffort.setCategory( defaultTask.getDefaultCategory() );
        }
        // Set explicitly because the field starts as NotYetAccepted; the call also sets both
        // acceptance mask bits to 1.
        oEffort.setAccepted( EAccepted.Accepted );
        return oEffort;
    }

    /**
     * @param cBegin Beginn des Vergleichs-Efforts
     * @param bLeftOfCompareableEffort {@code true} für die linke Grenze, {@code false} für die rechte
     * @return neuer Effort der Länge 0 zum Vergleichen
     */
    public static CEffortImpl createComparableEffort(final Calendar cBegin, final boolean bLeftOfCompareableEffort) {
        // The sentinel id decides where compareTo places this zero-length effort among efforts
        // with the same begin: before them for the left id, after them for the right id. A left
        // and a right sentinel therefore bracket every effort starting between their two begins.
        CEffortImpl oEffort = new CEffortImpl(bLeftOfCompareableEffort ? COMPAREABLE_LEFT_ID : COMPAREABLE_RIGHT_ID); 
        oEffort.setBegin( cBegin );
        oEffort.setDuration( 0 );
        oEffort.setPauseDuration( 0 );
        return oEffort;
    }

    /**
     * @return aus den gespeicherten Millisekunden erzeugter Kalender
     */
    @Override
    public Calendar getBegin() {
        // Rebuilt from the stored milliseconds on each call, so the result carries no seconds or
        // milliseconds.
        return DateTime.createCalendar( m_lBeginMilliSeconds );
    }

    @Override
    public void setBegin(final Calendar cBegin) {
        // The caller's calendar is cloned so that clearing its fields does not change the caller's
        // object; for example, 09:30:59.999 is stored as 09:30:00.000, so overlaps and ordering
        // work in whole minutes.
        final Calendar oClearedBegin = (Calendar)cBegin.clone();
        oClearedBegin.clear( Calendar.SECOND );
        oClearedBegin.clear( Calendar.MILLISECOND );
        m_lBeginMilliSeconds = oClearedBegin.getTimeInMillis();
    }

    /**
     * End is the begin plus work and pause minutes: a 08:00 begin with 240 work and 30 pause
     * minutes ends at 12:30.
     */
    public Calendar getEnd() {
        return DateTime.getEndDateByDuration( m_lBeginMilliSeconds, m_iDuration+m_iPauseDuration );
    }

    @Override
    public int getDuration() {
        return m_iDuration;
    }

    @Override
    public void setDuration(final int iDuration) {
        // A negative value is only logged, and the old duration stays; with statistic updates on,
        // the difference goes to the duration sum, so changing 30 to 45 adds 15.
        if( iDuration >= 0 ) {
            if( updateStatisticNeeded() && this.m_iDuration != iDuration ) {
                // Feld 1: Gesamtarbeitszeit
                m_oTask.getStatistic().updateFieldValue( CStatistic.FIELD_EFFORT_DURATION_SUM, iDuration - this.m_iDuration );
            }
            m_iDuration = iDuration;
        } else {
            LOGGER.error( "{}#setDuration: negative Duration: {}", this.getClass().getName(), iDuration );
        }
    }

    /**
     * @return Pausendauer in Minuten
     */
    @Override
    public int getPauseDuration() {
        return m_iPauseDuration;
    }

    @Override
    public void setPauseDuration(final int pauseDuration) {
        // Unlike setDuration, there is no range check and no statistic update.
        m_iPauseDuration = pauseDuration;
    }

    @Override
    public String getDescription() {
        return StringFunctions.readNullString( m_strDescription );
    }

    @Override
    public void setDescription(final String strDescription) {
        m_strDescription = StringFunctions.storeNullString( strDescription );
    }

    @Override
    public int getCategory() {
        // Returns -1 for a missing category, which xmlize writes as is and the column CategoryID
        // shows.
        return m_oCategory == null ? -1 : m_oCategory.getID();
    }
    
    public CCategory getCCategory() {
        return m_oCategory;
    }

    @Override
    public void setCategory(final int iCategoryID) {
        // The id is resolved through CategoryList.getCategoryByID; if that lookup gives null, the
        // current category stays.
        setCategory( CategoryList.getCategoryByID( iCategoryID ));
    }

    public void setCategory(final CCategory oCategory) {
        // Null is ignored so an unresolved id cannot clear the category; when statistics are on, a
        // real change moves one count from the old category to the new one.
        if( oCategory != null ) { // Allow to prevent setting invalid category!
            if( updateStatisticNeeded() && this.m_oCategory != oCategory ) {
                m_oTask.getStatistic().updateEffortsOfCategory( this.m_oCategory, -1 );
                m_oTask.getStatistic().updateEffortsOfCategory( oCategory, 1 );
            }
            m_oCategory = oCategory;
        }
    }
    
    @Override
    public CTaskImpl getTask() {
        return m_oTask;
    }

    @Override
    public void setTask(final Task oTask ) {
        // Cast to CTaskImpl, so any other Task implementation throws ClassCastException; no
        // statistic is moved between tasks here.
        m_oTask = (CTaskImpl)oTask;
    }

    public CProjectImpl getProject() {
        // Null without a task; isValid relies on this, and getContent(Project) needs a task
        // because it calls getName on the result.
        if( m_oTask != null ) {
            return m_oTask.getProject();
        } else {
            return null;
        }
    }
    
    @Override
    public CPersonImpl getPerson() {
        return m_oPerson;
    }

    @Override
    public void setPerson(final Person oPerson) {
        // With statistics on, a change of person moves one count from the old person to the new
        // one; the check compares references.
        if( updateStatisticNeeded() && this.m_oPerson != oPerson ) {
            m_oTask.getStatistic().updateEffortsOfPerson( this.m_oPerson, -1 );
            m_oTask.getStatistic().updateEffortsOfPerson( (CPersonImpl)oPerson, 1 );
        }
        // Cast to CPersonImpl, so another Person implementation throws ClassCastException.
        m_oPerson = (CPersonImpl)oPerson;
    }

    public boolean isApproved() {
        return m_bApproved;
    }

    public void setApproved(final boolean bApproved) {
        m_bApproved = bApproved;
        // The mask bit is kept in step with the field so filters testing the mask see the same
        // value as isApproved.
        m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_APPROVED, bApproved );
    }
    
    /**
     * Ein Effort ist valid, wenn ihm sowohl ein Projekt (über den Task) als auch
     * eine Kategorie zugeordnet ist.
     * 
     * @return {@code false} wenn dem Effort kein Projekt oder keine Kategorie
     *         zugeordnet ist.
     */
    public boolean isValid() {
        // Needs a task whose project is not null and a category, for example an effort with a task
        // but no category is invalid.
        return getProject() != null && getCCategory() != null;
    }

    public boolean isColliding() {
        return getCollisionCount() > 0;
    }
    
    public int getCollisionCount() {
        // The set is null whenever there are no collisions, which _removeCollidation and
        // removeAllCollidations preserve, so the count is 0 exactly when the set is null.
        return m_oCollidators == null ? 0 : m_oCollidators.size();        
    }

    /**
     * Prüft auf Überlappung; gehören beide (verschiedenen) Efforts derselben Person,
     * wird die Kollision bei beiden eingetragen.
     *
     * @param oEffort der Effort, mit dem verglichen wird
     * @return true wenn die beiden Efforts überlappen
     */
    boolean isOverlapping(final CEffortImpl oEffort) {
        // Returns true for any overlap, but records a collision only between two distinct efforts
        // whose person is the same non-null object; the entry is made on both sides so each effort
        // can later remove itself from the other.
        if( _isOverlapping( oEffort ) ) {
            // nur bei verschiedenen Efforts derselben Person als kollidierend eintragen
            if( this!=oEffort && this.getPerson()!=null && this.getPerson()==oEffort.getPerson() ) {
                addCollidation( oEffort );
                oEffort.addCollidation( this );
            }
            return true;
        } else {
            return false;
        }
    }

    /** @return {@code true} wenn {@code oEffort} ein Kollidator ist */
    boolean containsCollidator(final CEffortImpl oEffort) {
        // Checking isColliding first keeps contains from being called on the null set of an effort
        // with no collisions.
        return isColliding() && m_oCollidators.contains(oEffort);
    }

    /**
     * @return true wenn {@code oEffortNow} mit einem der Kollidatoren dieses Efforts überlappt
     * @param oEffortNow der zu prüfende Effort
     */
    boolean hasMoreOverlappers(final CEffortImpl oEffortNow) {
        // Iterates the collidator set directly, so it may only be called on an effort that has
        // collisions; it reports whether the given effort overlaps any of them, without recording
        // anything.
        for (final CEffortImpl oCollidator : m_oCollidators ) {
            if( oEffortNow._isOverlapping( oCollidator ) ) {
                return true;
            }
        }
        return false; // keine weitern collider vorhanden
    }

    /**
     * @param oEffort der Effort, mit dem verglichen wird
     * @return true wenn this Effort einen Überlapp mit oEffort besitzt.
     * Efforts der Länge 0 überlappen nie.
     */
    private boolean _isOverlapping(final CEffortImpl oEffort) {
        // The minutes are multiplied by a long constant so the product cannot overflow int; 120
        // minutes give 7,200,000 ms.
        final long lEnd = m_lBeginMilliSeconds + (m_iDuration+m_iPauseDuration) * (long)MILLISECONDS_PER_MINUTE;
        final long lOtherEnd = oEffort.m_lBeginMilliSeconds + (oEffort.m_iDuration+oEffort.m_iPauseDuration) * (long)MILLISECONDS_PER_MINUTE;

        // An effort whose begin equals its end, meaning zero work and zero pause, never overlaps
        // anything, so zero-length efforts such as the comparison sentinels are never recorded as
        // collisions.
        if( m_lBeginMilliSeconds != lEnd && oEffort.m_lBeginMilliSeconds != lOtherEnd &&
                _rangesOverlap( m_lBeginMilliSeconds,lEnd, oEffort.m_lBeginMilliSeconds,lOtherEnd )
        ){
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return true wenn einer der beiden Beginne im Zeitraum des jeweils anderen Efforts liegt
     */
    private boolean _rangesOverlap(final long lBegin1, final long lEnd1, final long lBegin2, final long lEnd2) {
        // Ranges are half-open: [10:00, 11:00) and [11:00, 12:00) do not overlap because 11:00 >
        // 11:00 is false, while [10:00, 11:00) and [10:30, 12:00) do.
        return  ( lBegin1 <= lBegin2 && lEnd1 > lBegin2 )||
                ( lBegin1 >= lBegin2 && lBegin1 < lEnd2 );
    }

    /**
     * Trägt {@code oColliTo} als Kollidator dieses Efforts ein (nur einseitig).
     */
    void addCollidation(final CEffortImpl oColliTo) {
        // Created lazily, so efforts without collisions hold no set; HashSet relies on equals,
        // which here is identity, so each effort object is stored once.
        if( m_oCollidators == null ) {
            m_oCollidators = new HashSet<CEffortImpl>( 11 );
        }
        m_oCollidators.add( oColliTo );
        // The collision bit is set with every addition; it is cleared only when the set becomes
        // null again.
        m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_COLLIDATIONS, true );
    }

    /**
     * @return der früheste Effort start vom eigenen start und den kollidierenden
     */
    public Calendar getEarliestColidersStart() {
        // Starts from this effort's own begin and keeps any earlier collidator begin; the
        // collidator set must be non-null, so it is meant for colliding efforts only.
        Calendar cReturn = getBegin();
        for (final CEffortImpl oCollidator : m_oCollidators) {
            final Calendar cColBegin = oCollidator.getBegin();
            if( cColBegin.before( cReturn ) ) {
                cReturn = cColBegin;
            }
        }
        return cReturn;
    }

    /**
     * @return der späteste Effort ende vom eigenen ende und den kollidierenden
     */
    public Calendar getLatestColidersEnd() {
        // Counterpart of getEarliestColidersStart, using end times and after(); the same non-null
        // precondition on the collidator set applies.
        Calendar cReturn = getEnd();
        for (final CEffortImpl oCollidator : m_oCollidators) {
            final Calendar cColEnd = oCollidator.getEnd();
            if( cColEnd.after( cReturn ) ) {
                cReturn = cColEnd;
            }
        }
        return cReturn;
    }

    /**
     * Entfernt diesen Effort bei allen Kollidatoren und löscht die eigenen Kollisionen.
     */
    public void removeAllCollidations() {
        // Each collidator drops this effort from its own set through _removeCollidation, which
        // does not touch this effort's set, so iterating here is not disturbed; afterwards this
        // effort's set is discarded and its collision bit cleared.
        if( m_oCollidators != null ) {
            final Iterator<CEffortImpl> it = m_oCollidators.iterator();
            while ( it.hasNext() ){
                it.next()._removeCollidation( this );
            }
            m_oCollidators = null;
            m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_COLLIDATIONS, false );
        }
    }

    /**
     * Entfernt {@code oEffort} aus den Kollidatoren dieses Efforts (aufgerufen von removeAllCollidations).
     */
    private void _removeCollidation(final CEffortImpl oEffort) {
        // Setting the set back to null once it is empty keeps the rule that a non-null set is
        // never empty, and clears the collision bit of a collidator that has no other collisions.
        if( oEffort != null ) {
            if( m_oCollidators != null ) {
                m_oCollidators.remove( oEffort );
                if( m_oCollidators.size()==0 ) {
                    m_oCollidators = null;
                    m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_COLLIDATIONS, false );
                }
            } else {
                // Reached only if the two sides of a collision got out of step, since
                // addCollidation on the other side creates this set.
                LOGGER.error( "{}#_removeCollidation: this.m_oColladations == null", this.getClass().getName() );
            }
        }
    }

    public boolean ignoresMistake() {
        return m_bIgnoreMistakes;
    }

    public void setIgnoreMistake( final boolean bIgnoreMistakes ) {
        m_bIgnoreMistakes = bIgnoreMistakes;
        // The flag and BIT_IGNORE_MISTAKES are set together so filter masks match
        // ignoresMistake().
        m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_IGNORE_MISTAKES, bIgnoreMistakes );
    }

    public boolean isReplicated() {
        return m_bIsReplicated;
    }

    public void setReplicated( final boolean isReplicated ) {
        // With statistics on, the replicated count goes up by 1 for false to true and down by 1
        // for true to false; setting the same value changes nothing.
        if( updateStatisticNeeded() && this.m_bIsReplicated != isReplicated ) {
            // Feld 2: Anzahl replizierter Efforts
            if( isReplicated ) {
                m_oTask.getStatistic().updateFieldValue( CStatistic.FIELD_REPLICATED_EFFORT_COUNT, 1 );
            } else {
                m_oTask.getStatistic().updateFieldValue( CStatistic.FIELD_REPLICATED_EFFORT_COUNT, -1 );
            }
        }

        m_bIsReplicated = isReplicated;
        // The mask bit is written even when the value is unchanged, which leaves it as it is.
        m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_REPLICATED, isReplicated );
    }

    public EAccepted getAccepted() {
        return m_eAccepted;
    }

    public void setAccepted( final int iAccept ) {
        // The index follows declaration order: 0 is Accepted, 1 NotAccepted, 2 NotYetAccepted; any
        // other index throws ArrayIndexOutOfBoundsException.
        setAccepted( getEAcceptedByIndex( iAccept ) );
    }

    public void setAccepted( final EAccepted eAccept ) {
        // Setting the current value does nothing, so neither statistic nor mask changes;
        // NotYetAccepted has no counter, so a change from Accepted to NotYetAccepted only
        // subtracts 1 from the accepted count.
        if( m_eAccepted != eAccept ) {
            if( updateStatisticNeeded() ) {
                // Feld 3: akzeptierte Efforts, Feld 4: nicht akzeptierte Efforts
                if( m_eAccepted == EAccepted.Accepted) {
                    m_oTask.getStatistic().updateFieldValue( CStatistic.FIELD_ACCEPTED_EFFORT_COUNT, -1 );
                } else if( m_eAccepted == EAccepted.NotAccepted) {
                    m_oTask.getStatistic().updateFieldValue( CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT, -1 );
                }

                if( eAccept == EAccepted.Accepted) {
                    m_oTask.getStatistic().updateFieldValue( CStatistic.FIELD_ACCEPTED_EFFORT_COUNT, 1 );
                } else if( eAccept == EAccepted.NotAccepted) {
                    m_oTask.getStatistic().updateFieldValue( CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT, 1 );
                }
            }
            m_eAccepted = eAccept;

            // Two bits encode three states: NotYetAccepted gives state-set 0 and accepted 0,
            // Accepted gives 1 and 1, NotAccepted gives 1 and 0.
            if( eAccept == EAccepted.NotYetAccepted) {
                m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_ACCEPTIONSTATE_SET, false );
                m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_ACCEPTED, false );
            } else{
                m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_ACCEPTIONSTATE_SET, true );
                if( eAccept == EAccepted.Accepted) {
                    m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_ACCEPTED, true );
                } else if( eAccept == EAccepted.NotAccepted) {
                    m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_ACCEPTED, false );
                }
            }
        }
    }

    public boolean isUserOwner() {
        // True only when the current user is the very object stored as person.
        return MainController.getInstance().getUser() == m_oPerson;
    }

    /**
     * Diese Methode erm&ouml;glicht &uuml;ber einen Spaltentyp an den
     * Inhalt der Spalte zu kommen. Behandelt werden m&uuml;ssen alle Spaltentypen,
     * die in der Aufz&auml;hlung <code>EColumnType</code> von <code>CColumnModel</code>
     * definiert sind.
     */
    public Object getContent( final EColumnType eColumnType ) {
        // Flags are returned as Boolean objects and everything else as strings; Project, Task,
        // category and person columns dereference their objects, so they need a task with a
        // project, a category and a person.
        switch( eColumnType ) {
            case StartDate:
                return DateTime.getDateString( getBegin() );
            case StartTime:
                return DateTime.getTimeString( getBegin() );
            case EndDate:
                return DateTime.getDateString( getEnd() );
            case EndTime:
                return DateTime.getTimeString( getEnd() );
            case StartEndTime:
                return DateTime.getTimeString( getBegin() ) + " - " + DateTime.getTimeString( getEnd() );
            case StartDayOfWeek:
                return DateTime.getDayOfWeekString( getBegin() );
            case OverallDuration:
                // Overall duration adds pause to work minutes, so 90 work and 30 pause minutes
                // give the string for 120 minutes.
                return DateTime.getDurationString( m_iDuration+m_iPauseDuration, false );
            case WorkDuration:
                return DateTime.getDurationString( m_iDuration, false );
            case PauseDuration:
                return DateTime.getDurationString( m_iPauseDuration, false );
            case Project:
                return getProject().getName();
            case Task:
                return m_oTask.getName();
            case TaskShort:
                return m_oTask.getShortName();
            case CategoryName:
                return m_oCategory.getName();
            case CategoryID:
                return String.valueOf( getCategory() );
            case PersonFullName:
                return m_oPerson.getFullName();
            case PersonShortname:
                return m_oPerson.getInitials();
            case PersonID:
                return m_oPerson.getID();
            case Description:
                return getDescription();
            case Approved:
                return new Boolean( isApproved() );
            case Collisions:
                return new Boolean( isColliding() );
            case IgnoreCollisions:
                return new Boolean( m_bIgnoreMistakes );
            case Replicated:
                return new Boolean( m_bIsReplicated );
            case Accepted:
                return getAccepted().getDescription();
            default:
                throw new IllegalStateException( "unhandled column type" );
        }
    }


    /**
     * Flag columns are written as booleans and return at once; every other column starts from
     * getContent, CSV output escapes text columns and can reformat durations, and HTML output only
     * treats the description specially.
     */
    public void writeContentForExport(final Writer oWriter, final EColumnType eType, final boolean bForCSV, final CEffortExportCSVSettings oSettings) throws IOException {
        switch( eType ) {
            case Approved:
                // Kein String
                StringFunctions.writeBoolean( oWriter, isApproved() );
                return;
            case Collisions:
                // Kein String
                StringFunctions.writeBoolean( oWriter, isColliding() );
                return;
            case IgnoreCollisions:
                // Kein String
                StringFunctions.writeBoolean( oWriter, ignoresMistake() );
                return;
            case Replicated:
                // Kein String
                StringFunctions.writeBoolean( oWriter, isReplicated() );
                return;
            default:
        }

        final Object oContent = getContent( eType );
        String content = oContent.toString();
        if( content == null ) {
            LOGGER.error( "{}#getContentForExport: unknown column: {}", this.getClass().getName(), eType );
            return;
        }

        // Without settings, or without a format in them, durations keep the string getContent
        // produced.
        final IExportDurationFormat oDurationFormat;
        if( oSettings != null ) {
            oDurationFormat = oSettings.getExportDurationFormat();
        } else {
            oDurationFormat = null;
        }

        // In CSV mode, text columns go through writeForCSVCell and return, while durations and the
        // remaining columns fall through to the plain write at the end.
        if( bForCSV ) {
            switch( eType ) {
                case StartDayOfWeek:
                    // String
                    StringFunctions.writeForCSVCell( oWriter, content );
                    return;
                case OverallDuration:
                    // String
                    if( oDurationFormat!=null ) {
                        // The formatter receives raw minutes, work plus pause here, so 90 and 30
                        // are passed as 120.
                        content = oDurationFormat.formatDuration( m_iDuration+m_iPauseDuration );
                    }
                    break;
                case WorkDuration:
                    if( oDurationFormat != null ) {
                        content = oDurationFormat.formatDuration( m_iDuration );
                    }
                    break;
                case PauseDuration:
                    if( oDurationFormat != null ) {
                        content = oDurationFormat.formatDuration( m_iPauseDuration );
                    }
                    break;
                case Project:
                    // String
                    StringFunctions.writeForCSVCell( oWriter, content );
                    return;
                case Task:
                    // String
                    StringFunctions.writeForCSVCell( oWriter, content );
                    return;
                case TaskShort:
                    // String
                    StringFunctions.writeForCSVCell( oWriter, content );
                    return;
                case CategoryName:
                    // String
                    StringFunctions.writeForCSVCell( oWriter, content );
                    return;
                case PersonFullName:
                    // String
                    StringFunctions.writeForCSVCell( oWriter, content );
                    return;
                case PersonShortname:
                    // String
                    StringFunctions.writeForCSVCell( oWriter, content );
                    return;
                case PersonID:
                    // String
                    StringFunctions.writeForCSVCell( oWriter, content );
                    return;
                case Description:
                    // String
                    StringFunctions.writeForCSVCell( oWriter, content );
                    return;
                case Accepted:
                    // String
                    StringFunctions.writeForCSVCell( oWriter, content );
                    return;
                default:
            }
        } else {
            // In HTML mode only the description is special, because it is free text and goes
            // through writeCommentForHTML; all other columns are written unchanged.
            if( eType == EColumnType.Description ) {
                StringFunctions.writeCommentForHTML( oWriter, content );
                return;
            }
        }
        // Plain write for durations, dates, times and category ids in CSV mode, and every
        // non-description column in HTML mode.
        oWriter.write( content );
    }

    /**
     * @return true wenn der Task des Efforts im Filter enthalten ist
     */
    public boolean passesFilterTasks(final AFilter filter) {
        // Checks only the task and ignores category, person, time and flags.
        return filter.containsTask( m_oTask );
    }

    /**
     * @return true wenn die Kategorie des Efforts (bezogen auf sein Projekt) im Filter enthalten ist
     */
    public boolean passesFilterCategories(final AFilter filter) {
        // The category is checked together with the effort's project, so the same category can
        // pass for one project and fail for another.
        return filter.containsMappedCategory( m_oCategory, getProject() );
    }

    /**
     * @return true wenn der Effort alle Bedingungen des Filters erfüllt
     */
    public boolean passesFilterFull(final AFilter filter) {
        // An active filter must accept task, category, person, time, mask and description; the
        // time range ends at begin plus work minutes only, so a 08:00 effort with 60 work and 30
        // pause minutes is tested as 08:00 to 09:00.
        if ( filter.useThisFilter() ) {
            return  filter.containsTask( m_oTask ) &&
                    filter.containsMappedCategory( m_oCategory, getProject() ) &&
                    filter.containsPerson( m_oPerson ) &&
                    filter.isDurationIncluded( m_lBeginMilliSeconds,
                            m_lBeginMilliSeconds + m_iDuration*(long)MILLISECONDS_PER_MINUTE) &&
                    filter.isCurrentMaskIncluded( m_shCurrentMask ) &&
                    filter.containsSearchString( getDescription() );
        } else if ( filter instanceof CTasksInTreeFilter ) {
            // An inactive filter only checks tasks when it is a CTasksInTreeFilter, and only
            // checks categories otherwise.
            return passesFilterTasks( filter );
        } else {
            return passesFilterCategories( filter );
        }
    }

    /**
     * @param filter Filter mit Referenz-Effort
     * @return true wenn der Effort den Filter passiert UND mit dem Referenz-Effort des Filters kollidiert
     */
    public boolean passesFilterColliding(final AFilter filter) {
        // The full filter runs first, and the filter's reference effort then decides whether this
        // effort collides with it.
        return this.passesFilterFull( filter ) && filter.isReferenceColidingWith( this );

    }

    /**
     * Every statistic-aware setter checks this flag and then calls m_oTask.getStatistic(), so it
     * must only be true while a task is set.
     */
    boolean updateStatisticNeeded() {
        return m_bUpdateStatistic;
    }

    /**
     * Turning this on does not add the effort's current values to the statistic; only later
     * changes are sent as deltas.
     */
    void setUpdateStatistic(final boolean bUpdateStatistic) {
        m_bUpdateStatistic = bUpdateStatistic;
    }

    /**
     * Gibt die aktuellen Eigenschaften des Effort als Bitmaske zurück, um schnell
     * durch einen Filter zu wissen ob er gefiltert wird oder nicht
     *
     * @return current Mask
     */
    short getCurrentMask() {
        // Filters compare this mask in isCurrentMaskIncluded instead of reading each flag
        // separately.
        return m_shCurrentMask;
    }

    /** Berechnet die komplette Maske neu. */
    private void _recalcCurrentMask() {
        // Rebuilds every bit from the fields, using the same mapping as the setters, including the
        // two-bit acceptance encoding.
        m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_APPROVED, isApproved() );
        m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_COLLIDATIONS, isColliding() );
        m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_IGNORE_MISTAKES, m_bIgnoreMistakes );
        m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_REPLICATED, m_bIsReplicated );

        final EAccepted accept = getAccepted();
        if( accept == EAccepted.NotYetAccepted ) {
            m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_ACCEPTIONSTATE_SET, false );
            m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_ACCEPTED, false );
        } else {
            m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_ACCEPTIONSTATE_SET, true );
            if( accept == EAccepted.Accepted) {
                m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_ACCEPTED, true );
            } else if( accept == EAccepted.NotAccepted) {
                m_shCurrentMask = (short) DataMask.setBit( m_shCurrentMask, AFilter.BIT_ACCEPTED, false );
            }
        }
    }

    @Override
    public int compareTo(final CEffortImpl oCompare) {
        // The identity check returns 0 before any id comparison, so an effort compared with itself
        // never reaches the duplicate-id exception.
        if( this==oCompare ) {
            return 0;
        }
        // Earlier begin sorts first; for example, a 08:00 effort comes before a 09:00 one whatever
        // their lengths.
        final int iBeginComp = m_lBeginMilliSeconds < oCompare.m_lBeginMilliSeconds ? -1 : m_lBeginMilliSeconds == oCompare.m_lBeginMilliSeconds ? 0 : 1;
        if( iBeginComp == 0 ) {
            // Vergleichs-Efforts stehen bei gleichem Beginn ganz links bzw. ganz rechts
            if (this.getID() == COMPAREABLE_LEFT_ID) {
                return oCompare.getID() == COMPAREABLE_LEFT_ID ? 0 : -1;
            } else if (this.getID() == COMPAREABLE_RIGHT_ID) {
                return oCompare.getID() == COMPAREABLE_RIGHT_ID ? 0 : 1;
            } else if (oCompare.getID() == COMPAREABLE_LEFT_ID) {
                return 1;
            } else if (oCompare.getID() == COMPAREABLE_RIGHT_ID) {
                return -1;
            }
            // Total length includes the pause, so among efforts starting at 10:00, one with 30
            // work and 0 pause minutes comes before one with 20 work and 20 pause minutes.
            final long lDurationThis = m_iDuration+m_iPauseDuration;
            final long lDurationComp = oCompare.m_iDuration+oCompare.m_iPauseDuration;
            final int  iDurationComp = lDurationThis < lDurationComp ? -1 : lDurationThis == lDurationComp ? 0 : 1;
            if( iDurationComp != 0 ) {
                // Kleinere Efforte sollten vorne stehen
                return iDurationComp;
            } else {
                // The id string breaks the remaining ties; two distinct objects with the same id
                // would make the order ambiguous, so that case throws instead.
                final int  iIDStrComp = getID().compareTo(oCompare.getID());
                if (iIDStrComp==0)
                {
                    // Should not occur. If two different efforts have the same id, we're in real trouble!
                    throw new IllegalStateException("Two different efforts have the same local id.");
                }
                return iIDStrComp;
            }
        } else {
            return iBeginComp;
        }
    }

    @Override
    public String toString() {
        // Produces two lines of start and end date and time plus person, followed by the mask in
        // binary, for example 100001 for approved and accepted with the acceptance state unset.
        final StringBuilder oBuilder = new StringBuilder();
        oBuilder.append( getContent( EColumnType.StartDate ) ).append( ' ' );
        oBuilder.append( getContent( EColumnType.StartTime ) ).append( " > " );
        oBuilder.append( getContent( EColumnType.EndDate ) ).append( ' ' );
        oBuilder.append( getContent( EColumnType.EndTime ) ).append( '\n' );
        oBuilder.append( m_oPerson ).append( '\n' );
        oBuilder.append( Integer.toBinaryString( m_shCurrentMask ) );
        return oBuilder.toString();
    }

    /**
     * Zwei Efforts sind nur gleich, wenn sie dasselbe Objekt sind (==).
     */
    @Override
    public boolean equals(final Object o) {
        // Identity equality matches how HashSet collidator sets and compareTo's identity shortcut
        // treat efforts.
        return this==o;
    }

    @Override
    public void xmlize(final CSimpleXMLStream oXMLStream) throws XmlWriteException
    {
        // The person id is written without a null check, so an effort needs a person before it can
        // be written.
        oXMLStream.startElement( XML_TAG_NAME );
        oXMLStream.addAttribute( XML_ATT_ID, String.valueOf( getID() ) );
        oXMLStream.addAttribute( XML_ATT_BEGIN, DateTime.getXMLDateTime( getBegin() ) );
        oXMLStream.addAttribute( XML_ATT_DURATION, String.valueOf( getDuration() ) );
        oXMLStream.addAttribute( XML_ATT_PAUSEDURATION, String.valueOf( getPauseDuration() ) );
        oXMLStream.addAttribute( XML_ATT_DESCRIPTION, getDescription() );
        oXMLStream.addAttribute( XML_ATT_CATEGORY, String.valueOf( getCategory() ) );
        oXMLStream.addAttribute( XML_ATT_PERSON, getPerson().getID() );
        // Flags equal to their DEFAULT_ constant are left out, and CEffortStoreContainer restores
        // the same default when the attribute is missing, so a round trip keeps every value.
        if( isApproved() != DEFAULT_APPROVED) {
            oXMLStream.addAttribute( XML_ATT_IS_APPROVED, String.valueOf( isApproved() ) );
        }
        if( ignoresMistake() != DEFAULT_IGNORE_MISTAKES) {
            oXMLStream.addAttribute( XML_ATT_IGNORE_MISTAKES, String.valueOf( ignoresMistake() ) );
        }
        if( isReplicated() != DEFAULT_REPLICATED) {
            oXMLStream.addAttribute( XML_ATT_IS_REPLICATED, String.valueOf( isReplicated() ) );
        }
        if( getAccepted() != DEFAULT_ACCEPTED) {
            // Written with toString, which for this enum is the constant name, matching
            // EAccepted.valueOf on reading.
            oXMLStream.addAttribute( XML_ATT_ACCEPTED, getAccepted().toString() );
        }

        // KollidationsKinder schreiben
        if( isColliding() ) {
            // Only collidator ids are written; the reader turns each id back into an effort
            // through ObjectFactoryImpl.
            oXMLStream.startElement( XML_COLLISIONS_TAG_NAME );
            final Iterator<CEffortImpl> itCollidations = m_oCollidators.iterator();
            while( itCollidations.hasNext() ) {
                oXMLStream.startElement( XML_COLLISION_TAG_NAME );
                oXMLStream.addAttribute( XML_COLLISION_ATT_ID, itCollidations.next().getID() );
                oXMLStream.endElement( XML_COLLISION_TAG_NAME );
            }
            oXMLStream.endElement( XML_COLLISIONS_TAG_NAME );
        }

        oXMLStream.endElement( XML_TAG_NAME );
    }

    /**
     * Rebuilds one effort from an effort element; its collisions element is handed to
     * CCollisionsStoreContainer, which adds the collidators to the effort built here.
     */
    public static class CEffortStoreContainer extends AXMLObjectContainer<CEffortImpl> {

        /**
         * {@inheritDoc}
         */
        @Override
        protected CEffortImpl createContainedObject(Attributes xmlAttributes, int iChildFileVersion) {
            // The effort comes from ObjectFactoryImpl by its stored id, so the id in the file
            // decides which effort object receives the values below.
            CEffortImpl oNewEffort = ObjectFactoryImpl.createEffortImpl(xmlAttributes.getValue(XML_ATT_ID));
            
            oNewEffort.setBegin( DateTime.parseXMLDateTime(xmlAttributes.getValue(XML_ATT_BEGIN)));
            // A missing or non-numeric duration makes Integer.parseInt throw
            // NumberFormatException; a negative one is logged and ignored by setDuration.
            oNewEffort.setDuration(Integer.parseInt(xmlAttributes.getValue(XML_ATT_DURATION)));
            // Ab Version 2 ist die Pausendauer gespeichert
            if (iChildFileVersion>=2) {
                oNewEffort.setPauseDuration(Integer.parseInt(xmlAttributes.getValue(XML_ATT_PAUSEDURATION)));
            } else {
                oNewEffort.setPauseDuration(0);
            }
            oNewEffort.setDescription(xmlAttributes.getValue(XML_ATT_DESCRIPTION));
            // A category id that CategoryList cannot resolve is ignored by setCategory, so the
            // effort keeps whatever category it already had.
            oNewEffort.setCategory(Integer.parseInt(xmlAttributes.getValue(XML_ATT_CATEGORY)));
            
            // The person is resolved through ObjectFactoryImpl by id, so identical ids yield
            // whatever person object the factory returns for that id.
            oNewEffort.setPerson(ObjectFactoryImpl.createPersonImpl(xmlAttributes.getValue(XML_ATT_PERSON)));
            
            // Missing attributes mean the value matched its default when written, so the default
            // is applied rather than the field's initial value.
            final String strApproved = xmlAttributes.getValue(XML_ATT_IS_APPROVED);
            if (strApproved == null) {
                oNewEffort.setApproved(DEFAULT_APPROVED);
            } else {
                oNewEffort.setApproved(Boolean.parseBoolean(strApproved));
            }
            final String strIgnore = xmlAttributes.getValue(XML_ATT_IGNORE_MISTAKES);
            if (strIgnore == null) {
                oNewEffort.setIgnoreMistake(DEFAULT_IGNORE_MISTAKES);
            } else {
                oNewEffort.setIgnoreMistake(Boolean.parseBoolean(strIgnore));
            }
            final String strIsReplicated = xmlAttributes.getValue(XML_ATT_IS_REPLICATED);
            if (strIsReplicated==null) {
                oNewEffort.setReplicated( DEFAULT_REPLICATED);
            } else {
                oNewEffort.setReplicated( Boolean.parseBoolean(strIsReplicated));
            }
            final String strAccepted = xmlAttributes.getValue(XML_ATT_ACCEPTED);
            if (strAccepted == null) {
                oNewEffort.setAccepted( DEFAULT_ACCEPTED);
            } else {
                // An unknown name makes EAccepted.valueOf throw IllegalArgumentException.
                oNewEffort.setAccepted( EAccepted.valueOf( strAccepted));
            }
            
            return oNewEffort;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected AXMLObjectContainer<?> newChildContainer(final String strChildTagName, final int iChildFileVersion) {
            // The effort under construction is passed on so collision children can be attached to
            // it; any other child tag gets no container.
            if( XML_COLLISIONS_TAG_NAME.equals( strChildTagName ) ) {
                // Eigentliches Objekt über die Member-Variable m_oObject zugreifbar.
                // @see AXMLObjectContainer.m_oObject
                return new CCollisionsStoreContainer( m_oObject );
            } else {
                return null;
            }
        }
    }

    /**
     * Handles the collisions element of one effort and adds each resolved collision child to that
     * effort only; the reverse entry is made when the other effort's own collisions element is
     * read.
     */
    private static class CCollisionsStoreContainer extends ADummyXMLObjectContainer {
        /**
         * One instance is shared by all effort readers, which works because
         * CCollisionStoreContainer keeps no per-effort state.
         */
        private static final CCollisionStoreContainer COLLISION_CONTAINER = new CCollisionStoreContainer();

        private final CEffortImpl m_oThisEffort;


        CCollisionsStoreContainer(final CEffortImpl oThisEffort) {
            m_oThisEffort = oThisEffort;
        }

        /**
         * Als Child container wird ein CCollisionStoreContainer
         * zurückgeliefert.
         *
         * @see AXMLObjectContainer#newChildContainer(java.lang.String, int)
         */
        @Override
        protected AXMLObjectContainer<?> newChildContainer(final String strChildTagName, final int iChildFileVersion) {
            // Only collision children are read; any other tag returns null.
            if( strChildTagName.equals( XML_COLLISION_TAG_NAME ) ) {
                return COLLISION_CONTAINER;
            } else {
                return null;
            }
        }

        /**
         * Wenn der Tag-Name eines Kollisions-Kinds kommt,
         * wird dieses als Kollision zum Effort hinzugef&uuml;gt.
         *
         * @see AXMLObjectContainer#childContainerCompleted(java.lang.String, java.lang.Object, int)
         */
        @Override
        protected void childContainerCompleted(final String strChildTagName, final Object oChild, final int iChildFileVersion) {
            // addCollidation is one-sided and also sets the collision bit of the effort being
            // read.
            if( strChildTagName.equals( XML_COLLISION_TAG_NAME ) ) {
                // Nun ist klar, dass oChild tatsächlich ein CEffort ist.
                // Nun nur noch collidation zu Effort hinzufügen.
                m_oThisEffort.addCollidation( (CEffortImpl)oChild );
            }
        }
    }

    /**
     * Turns a collision element into an effort by passing its id to
     * ObjectFactoryImpl.createEffortImpl; it has no children and keeps no state.
     */
    private static class CCollisionStoreContainer extends AChildlessXMLObjectContainer<CEffortImpl> {

        public CCollisionStoreContainer() {
            // EMPTY
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected CEffortImpl createContainedObject(final Attributes oXMLAttributes, final int iChildFileVersion) {
            // Only the id attribute is used, so any other attribute on a collision element is
            // ignored.
            return ObjectFactoryImpl.createEffortImpl(oXMLAttributes.getValue(XML_COLLISION_ATT_ID));
        }
    }

    /**
     * Wandelt den Index der Auswahl der AcceptedComboBox in den dazugehörenden
     * {@link EAccepted}-Wert um.
     *
     * @param iIndex
     *            Index der Auswahl der AcceptedComboBox.
     * @return Passender {@link EAccepted}-Wert.
     */
    public static EAccepted getEAcceptedByIndex(final int iIndex) {
        // EACCEPT_ARRAY comes from values(), so the index follows the declaration order of
        // EAccepted.
        return EACCEPT_ARRAY[iIndex];
    }

    /**
     * Erzeugt ein Model für eine Combo-Box für die Auswahl des
     * {@link EAccepted}-Werts.
     *
     * @return Erzeugtes Model.
     */
    public static DefaultComboBoxModel getEAcceptedComboBoxModel() {
        // Descriptions are added in the same order as EACCEPT_ARRAY, so the combo box's selected
        // index converts back through getEAcceptedByIndex.
        final DefaultComboBoxModel oAcceptedComboBoxModel = new DefaultComboBoxModel();
        for( final EAccepted eEAccepted : EACCEPT_ARRAY ) {
            oAcceptedComboBoxModel.addElement( eEAccepted.getDescription() );
        }
        return oAcceptedComboBoxModel;
    }

    /**
     * Constant names are stored in XML through toString and valueOf, and their order defines combo
     * box indices, so renaming or reordering constants changes how stored files and selections are
     * read.
     */
    public enum EAccepted {
        /* Achtung: Die Reihenfolge bestimmt die Indizes in der Combo-Box (getEAcceptedByIndex). */
        Accepted, NotAccepted, NotYetAccepted;

        /** Kurzbeschreibung zum anzeigen */
        private final String         m_strDescription;
     
        /**
         * Konstruktor, liest die Beschreibung aus den Labels.
         */
        private EAccepted() {
            // The label key is the constant name with the EACCEPTED_ prefix, for example
            // EACCEPTED_NotAccepted, looked up once when the enum is initialised.
            m_strDescription = Labels.get("EACCEPTED_" + name()); //$NON-NLS-1$
        }

        /**
         * @return liefert Beschreibung zurück.
         */
        public String getDescription() {
            // Returns the label text loaded in the constructor; getContent and the combo box model
            // show this instead of the constant name.
            return m_strDescription;
        }
    }

}
