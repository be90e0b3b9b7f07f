/*
 * Keeps running effort counts for one node: a per-person count map, a per-category count array
 * indexed by category position, and five fixed counters addressed by the FIELD_ constants. Each
 * update method changes this object and then passes the same delta to the parent set through the
 * constructor or setParentStatistic, so a chain of statistics accumulates its descendants' counts.
 * addStatistic and subtractStatistic replay another statistic through those update methods, and
 * estimateFittingEffortCount combines the counts into a quick estimate for a filter. xmlize writes
 * the counters as attributes with nested person and category lists, and the nested store
 * containers rebuild a parentless CStatistic from that XML.
 */
package com.weldenex.fred.client.model;

import com.weldenex.fred.client.exceptions.CFredRuntimeException;
import com.weldenex.fred.client.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.resources.CEntry;
import com.weldenex.fred.client.resources.CategoryList;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;

public class CStatistic implements IXMLizable {

  /**
   * Indices into m_aiStatisticField; getFieldValue and updateFieldValue log and refuse any index
   * outside 0 to FIELD_COUNT - 1.
   */
  public static final int FIELD_EFFORT_COUNT                  = 0;
  public static final int FIELD_EFFORT_DURATION_SUM           = 1;
  public static final int FIELD_REPLICATED_EFFORT_COUNT       = 2;
  public static final int FIELD_ACCEPTED_EFFORT_COUNT         = 3;
  public static final int FIELD_NOT_ACCEPTED_EFFORT_COUNT     = 4;

  /**
   * Length of m_aiStatisticField, so it must stay one above the highest FIELD_ index.
   */
  public static final int FIELD_COUNT = 5;

  /**
   * Element and attribute names shared by xmlize and the store containers; renaming one side stops
   * the other from reading what it wrote.
   */
  public static final String XML_TAG_NAME                                 = "statistic";
  private static final String XML_ATT_EFFORT_COUNT                        = "effortcount";
  private static final String XML_ATT_EFFORT_DURATION_SUM                 = "effortdurationsum";
  private static final String XML_ATT_REPLICATED_EFFORT_COUNT             = "replicatedeffortcount";
  private static final String XML_ATT_ACCEPTED_EFFORT_COUNT               = "acceptedeffortcount";
  private static final String XML_ATT_NOT_ACCEPTED_EFFORT_COUNT           = "notacceptedeffortcount";
  private static final String XML_EFFORTS_OF_PERSONS_TAG_NAME             = "effortsofpersons";
  private static final String XML_EFFORTS_OF_PERSON_TAG_NAME              = "effortsofperson";
  private static final String XML_EFFORTS_OF_CATEGORIES_TAG_NAME          = "effortsofcategories";
  private static final String XML_EFFORTS_OF_CATEGORY_TAG_NAME            = "effortsofcategory";
  private static final String XML_ATT_ID                                  = "id";
  private static final String XML_ATT_COUNT                               = "count";

  private static final Logger LOGGER = LoggerFactory.getLogger(CStatistic.class);

  /**
   * Receives every delta applied here, so it can keep a running total; null ends the chain.
   */
  private CStatistic m_oStatisticToInform;
  /**
   * updateEffortsOfPerson stores only positive totals and removes a person whose total reaches
   * zero, so presence of a key normally means at least one effort.
   */
  TreeMap<CPersonImpl, Integer> m_oEffortsOfPersons;
  /**
   * Indexed by category index, not category ID; its length is fixed at
   * CategoryList.getCategoryCount() when the statistic is built or loaded.
   */
  int[] m_aiEffortsOfCategories;
  int[] m_aiStatisticField;

  /**
   * Relies on zero totals having been removed from the map.
   */
  public boolean containsPerson(CPersonImpl p_oPerson) {
    return m_oEffortsOfPersons.get(p_oPerson) != null;
  }

  /**
   * Returns null rather than 0 for a person with no recorded efforts.
   */
  Integer getEffortsOfPerson(CPersonImpl p_oPerson) {
    return m_oEffortsOfPersons.get(p_oPerson);
  }

  /**
   * Yields persons in the map's sort order, straight from the live key set.
   */
  public Iterator<CPersonImpl> getContainedPersons() {
    return m_oEffortsOfPersons.keySet().iterator();
  }

  /**
   * Adds the delta to the person's total: above zero it is stored, exactly zero removes the
   * person, below zero is logged and the old entry left untouched. For example total 3 with delta
   * -3 gives 0, so the person is dropped; the parent still receives -3.
   */
  public void updateEffortsOfPerson(CPersonImpl p_oPerson, int p_iChangeEffortCount) {
    Integer oInteger = m_oEffortsOfPersons.get(p_oPerson);
    if (oInteger == null) {
      // An absent person counts as zero, so the delta alone becomes the total.
      oInteger = new Integer(p_iChangeEffortCount);
    } else {
      oInteger = new Integer(oInteger.intValue() + p_iChangeEffortCount);
    }
    if (oInteger.intValue() > 0) {
      m_oEffortsOfPersons.put(p_oPerson, oInteger);
    } else if (oInteger.intValue() == 0) {
      m_oEffortsOfPersons.remove(p_oPerson);
    } else {
      LOGGER.error("{}#updateEffortsOfPerson: oInteger.intValue() < 0", getClass().getName());
    }
    // The original delta is forwarded even when the local result was rejected as negative.
    if (m_oStatisticToInform != null) {
      m_oStatisticToInform.updateEffortsOfPerson(p_oPerson, p_iChangeEffortCount);
    }
  }

  /**
   * The index is not range-checked, so an index outside the array throws
   * ArrayIndexOutOfBoundsException.
   */
  public boolean containsCategory(int p_iCategoryIndex) {
    return m_aiEffortsOfCategories[p_iCategoryIndex] > 0;
  }

  int getEffortsOfCategory(int p_iCategoryIndex) {
    return m_aiEffortsOfCategories[p_iCategoryIndex];
  }

  public boolean containsCategory(CategoryList.CCategory p_oCategory) {
    return containsCategory(p_oCategory.getIndex());
  }

  /**
   * Builds a new array that is true wherever a category has a positive count.
   */
  public boolean[] getUsedCategories() {
    boolean[] abUsedCategories = new boolean[m_aiEffortsOfCategories.length];
    for (int iCounter = 0; iCounter < m_aiEffortsOfCategories.length; iCounter++) {
      abUsedCategories[iCounter] = m_aiEffortsOfCategories[iCounter] > 0;
    }
    return abUsedCategories;
  }

  /**
   * Unlike person totals, a negative category total is logged but still kept; the delta is then
   * forwarded to the parent.
   */
  public void updateEffortsOfCategory(int p_iCategoryIndex, int p_iChangeEffortCount) {
    m_aiEffortsOfCategories[p_iCategoryIndex] += p_iChangeEffortCount;
    if (m_aiEffortsOfCategories[p_iCategoryIndex] < 0) {
      LOGGER.error("{}#updateEffortsOfCategory: this.m_aiEffortsOfCategories[p_iCategoryIndex] < 0", getClass().getName());
    }
    if (m_oStatisticToInform != null) {
      m_oStatisticToInform.updateEffortsOfCategory(p_iCategoryIndex, p_iChangeEffortCount);
    }
  }

  public void updateEffortsOfCategory(CategoryList.CCategory p_oCategory, int p_iChangeEffortCount) {
    this.updateEffortsOfCategory(p_oCategory.getIndex(), p_iChangeEffortCount);
  }

  /**
   * An out-of-range index is logged and read as 0 instead of throwing.
   */
  public int getFieldValue(int p_iFieldIndex) {
    if (p_iFieldIndex < 0 || p_iFieldIndex >= m_aiStatisticField.length) {
      LOGGER.error("{}#getFieldValue: p_iFieldIndex < 0 || p_iFieldIndex >= this.m_aiStatisticField.length; Use Constants!", getClass().getName());
      return 0;
    }
    return m_aiStatisticField[p_iFieldIndex];
  }

  /**
   * With an invalid index nothing changes here, yet the delta is still forwarded, so each parent
   * logs the same error.
   */
  public void updateFieldValue(int p_iFieldIndex, int p_iChangeValue) {
    if (p_iFieldIndex < 0 || p_iFieldIndex >= m_aiStatisticField.length) {
      LOGGER.error("{}#updateFieldValue: p_iFieldIndex < 0 || p_iFieldIndex >= this.m_aiStatisticField.length; Use Constants!", getClass().getName());
    } else {
      m_aiStatisticField[p_iFieldIndex] += p_iChangeValue;
      if (m_aiStatisticField[p_iFieldIndex] < 0) {
        LOGGER.error("{}#updateFieldValue: this.m_aiStatisticField[{}] < 0", getClass().getName(), p_iFieldIndex);
      }
    }
    if (m_oStatisticToInform != null) {
      m_oStatisticToInform.updateFieldValue(p_iFieldIndex, p_iChangeValue);
    }
  }

  /**
   * Replays every person, category and counter value of the other statistic as a positive delta,
   * so this object's parent chain also receives them. The other's category array is read at this
   * array's indices.
   */
  public void addStatistic(CStatistic p_oStatistic) {
    if (p_oStatistic != null) {
      java.util.Iterator<Map.Entry<CPersonImpl, Integer>> iter = p_oStatistic.m_oEffortsOfPersons.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<CPersonImpl, Integer> oEntry = iter.next();
        this.updateEffortsOfPerson(oEntry.getKey(), oEntry.getValue());
      }
      for (int iCounter = 0; iCounter < m_aiEffortsOfCategories.length; iCounter++) {
        this.updateEffortsOfCategory(iCounter, p_oStatistic.m_aiEffortsOfCategories[iCounter]);
      }
      for (int iCounter = 0; iCounter < m_aiStatisticField.length; iCounter++) {
        this.updateFieldValue(iCounter, p_oStatistic.m_aiStatisticField[iCounter]);
      }
    }
  }

  /**
   * Mirrors addStatistic with every value negated; subtracting a statistic that was added earlier
   * brings its persons back to zero and removes them.
   */
  public void subtractStatistic(CStatistic p_oStatistic) {
    if (p_oStatistic != null) {
      java.util.Iterator<Map.Entry<CPersonImpl, Integer>> iter = p_oStatistic.m_oEffortsOfPersons.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<CPersonImpl, Integer> oEntry = iter.next();
        this.updateEffortsOfPerson(oEntry.getKey(), -1 * oEntry.getValue().intValue());
      }
      for (int iCounter = 0; iCounter < m_aiEffortsOfCategories.length; iCounter++) {
        this.updateEffortsOfCategory(iCounter, -1 * p_oStatistic.m_aiEffortsOfCategories[iCounter]);
      }
      for (int iCounter = 0; iCounter < m_aiStatisticField.length; iCounter++) {
        this.updateFieldValue(iCounter, -1 * p_oStatistic.m_aiStatisticField[iCounter]);
      }
    }
  }

  /**
   * Only redirects future deltas; counts already passed to the old parent stay there and the new
   * parent gets none of them.
   */
  public void setParentStatistic(CStatistic p_oStatistic) {
    m_oStatisticToInform = p_oStatistic;
  }

  /**
   * Estimates how many efforts counted here a filter can match, as the smallest of three counts:
   * efforts in the filter's categories, efforts in its acceptance state and efforts of its
   * persons. Any of these being zero returns 0 at once. The owner must return this object from
   * getStatistic, otherwise CFredRuntimeException is thrown.
   */
  public int estimateFittingEffortCount(AFilter p_oFilter, CTaskImpl p_oStatisticOwner) {
    if (p_oStatisticOwner.getStatistic() != this)
      throw new CFredRuntimeException("p_oStatisticOwner.getStatistic() != this");

    int iCategoryEffortCount = 0;
    // An inactive tasks-in-tree filter matches everything, so the total effort count is returned;
    // an active one sums the categories flagged in getCategories.
    if (p_oFilter instanceof AFilter.CTasksInTreeFilter) {
      if (!p_oFilter.useThisFilter())
        return this.getFieldValue(FIELD_EFFORT_COUNT);
      boolean[] abCategories = ((AFilter.CTasksInTreeFilter) p_oFilter).getCategories();
      for (int iCategoryCounter = 0; iCategoryCounter < m_aiEffortsOfCategories.length; iCategoryCounter++) {
        if (abCategories[iCategoryCounter])
          iCategoryEffortCount += m_aiEffortsOfCategories[iCategoryCounter];
      }
    } else if (p_oFilter instanceof AFilter.CCategoriesInTreeFilter) {
      // Categories are matched through the mapping of the owning task's project; an inactive
      // category filter returns that sum without the acceptance and person checks.
      AFilter.CCategoriesInTreeFilter oCategoryFilter = (AFilter.CCategoriesInTreeFilter) p_oFilter;
      CProjectImpl oProject = p_oStatisticOwner.getProject();
      for (int iCategoryCounter = 0; iCategoryCounter < m_aiEffortsOfCategories.length; iCategoryCounter++) {
        if (oCategoryFilter.containsMappedCategory(CategoryList.getCategory(iCategoryCounter), oProject)) {
          iCategoryEffortCount += m_aiEffortsOfCategories[iCategoryCounter];
        }
      }
      if (!p_oFilter.useThisFilter())
        return iCategoryEffortCount;
    }
    // Any other filter type leaves the category sum at 0 and so ends here.
    if (iCategoryEffortCount == 0)
      return 0;

    // Starts from the total. If the acceptance state is relevant and set, with the accepted bit
    // relevant, the accepted or not-accepted counter is used; otherwise the efforts with no
    // acceptance state remain, e.g. total 10, accepted 4, not accepted 3 gives 3.
    int iFilterEffortCount = m_aiStatisticField[FIELD_EFFORT_COUNT];
    if (p_oFilter.getRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET)) {
      if (p_oFilter.getDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET) && p_oFilter.getRelevantMaskBit(AFilter.BIT_ACCEPTED)) {
        if (p_oFilter.getDataMaskBit(AFilter.BIT_ACCEPTED)) {
          iFilterEffortCount = m_aiStatisticField[FIELD_ACCEPTED_EFFORT_COUNT];
        } else {
          iFilterEffortCount = m_aiStatisticField[FIELD_NOT_ACCEPTED_EFFORT_COUNT];
        }
      } else {
        iFilterEffortCount = m_aiStatisticField[FIELD_EFFORT_COUNT] - m_aiStatisticField[FIELD_ACCEPTED_EFFORT_COUNT] - m_aiStatisticField[FIELD_NOT_ACCEPTED_EFFORT_COUNT];
      }
    }
    if (iFilterEffortCount == 0)
      return 0;

    // Sums the totals of the filter's persons; persons without an entry add nothing.
    int iPersonEffortCount = 0;
    Iterator oPersonIterator = p_oFilter.getPersonIterator();
    while (oPersonIterator.hasNext()) {
      Integer oInteger = m_oEffortsOfPersons.get(oPersonIterator.next());
      if (oInteger != null)
        iPersonEffortCount += oInteger.intValue();
    }
    if (iPersonEffortCount == 0)
      return 0;

    // Example: acceptance count 5, person count 7, category count 4 gives 4.
    return Math.min(iFilterEffortCount, Math.min(iPersonEffortCount, iCategoryEffortCount));
  }

  /**
   * Array sizes come from the category count at construction time.
   */
  public CStatistic(CStatistic p_oStatisticToInform) {
    m_oStatisticToInform = p_oStatisticToInform;

    m_oEffortsOfPersons = new TreeMap<CPersonImpl, Integer>();
    m_aiEffortsOfCategories = new int[CategoryList.getCategoryCount()];
    m_aiStatisticField = new int[FIELD_COUNT];
  }

  /**
   * Writes the counters as attributes, then each person entry in map order with its ID and count,
   * then one element for every category, zero counts included, keyed by category ID so that the
   * reader can map it back to the current index.
   */
  @Override
  public void xmlize(CSimpleXMLStream p_oXMLStream) throws CSimpleXMLStream.XmlWriteException {
    p_oXMLStream.startElement(XML_TAG_NAME);

    p_oXMLStream.addAttribute(XML_ATT_EFFORT_COUNT, String.valueOf(this.getFieldValue(FIELD_EFFORT_COUNT)));
    p_oXMLStream.addAttribute(XML_ATT_EFFORT_DURATION_SUM, String.valueOf(this.getFieldValue(FIELD_EFFORT_DURATION_SUM)));
    p_oXMLStream.addAttribute(XML_ATT_REPLICATED_EFFORT_COUNT, String.valueOf(this.getFieldValue(FIELD_REPLICATED_EFFORT_COUNT)));
    p_oXMLStream.addAttribute(XML_ATT_ACCEPTED_EFFORT_COUNT, String.valueOf(this.getFieldValue(FIELD_ACCEPTED_EFFORT_COUNT)));
    p_oXMLStream.addAttribute(XML_ATT_NOT_ACCEPTED_EFFORT_COUNT, String.valueOf(this.getFieldValue(FIELD_NOT_ACCEPTED_EFFORT_COUNT)));

    p_oXMLStream.startElement(XML_EFFORTS_OF_PERSONS_TAG_NAME);
    java.util.Iterator<Map.Entry<CPersonImpl, Integer>> iter = m_oEffortsOfPersons.entrySet().iterator();
    while (iter.hasNext()) {
      p_oXMLStream.startElement(XML_EFFORTS_OF_PERSON_TAG_NAME);
      Map.Entry<CPersonImpl, Integer> oEntry = iter.next();
      p_oXMLStream.addAttribute(XML_ATT_ID, oEntry.getKey().getID());
      p_oXMLStream.addAttribute(XML_ATT_COUNT, oEntry.getValue().toString());
      p_oXMLStream.endElement(XML_EFFORTS_OF_PERSON_TAG_NAME);
    }
    p_oXMLStream.endElement(XML_EFFORTS_OF_PERSONS_TAG_NAME);
    p_oXMLStream.startElement(XML_EFFORTS_OF_CATEGORIES_TAG_NAME);
    for (int iCounter = 0; iCounter < m_aiEffortsOfCategories.length; iCounter++) {
      p_oXMLStream.startElement(XML_EFFORTS_OF_CATEGORY_TAG_NAME);
      p_oXMLStream.addAttribute(XML_ATT_ID, String.valueOf(CategoryList.getCategory(iCounter).getID()));
      p_oXMLStream.addAttribute(XML_ATT_COUNT, String.valueOf(m_aiEffortsOfCategories[iCounter]));
      p_oXMLStream.endElement(XML_EFFORTS_OF_CATEGORY_TAG_NAME);
    }
    p_oXMLStream.endElement(XML_EFFORTS_OF_CATEGORIES_TAG_NAME);

    p_oXMLStream.endElement(XML_TAG_NAME);
  }

  /**
   * Lets the category container hand over a plain int array as its contained object.
   */
  private static class CIntArrayKeeper {
    int[] m_oArray;
  }

  /**
   * Turns one person element into a key-value entry; the person comes from ObjectFactoryImpl by
   * the ID attribute, and a non-numeric count throws NumberFormatException.
   */
  private static class CEffortsOfPersonStoreContainer extends AChildlessXMLObjectContainer<CEntry<CPersonImpl, Integer>> {
    @Override
    protected CEntry<CPersonImpl, Integer> createContainedObject(Attributes p_oAttributes, int p_iContainerLevelNumber) {
      CPersonImpl oPerson;
      Integer oPersonEffortCount;

      oPerson = ObjectFactoryImpl.createPersonImpl(p_oAttributes.getValue(XML_ATT_ID));
      oPersonEffortCount = new Integer(p_oAttributes.getValue(XML_ATT_COUNT));
      return new CEntry<CPersonImpl, Integer>(oPerson, oPersonEffortCount);
    }
  }

  /**
   * Starts an empty TreeMap and puts each completed person entry into it; a repeated person
   * overwrites the earlier count, and other child elements get no container.
   */
  private static class CEffortsOfPersonsStoreContainer extends AXMLObjectContainer<TreeMap<CPersonImpl, Integer>> {
    /**
     * A single static instance serves every person element.
     */
    private static final CEffortsOfPersonStoreContainer EFFORTS_OF_PERSON_CONTAINER = new CEffortsOfPersonStoreContainer();

    @Override
    protected TreeMap<CPersonImpl, Integer> createContainedObject(Attributes p_oAttributes, int p_iContainerLevelNumber) {
      return new TreeMap<CPersonImpl, Integer>();
    }

    @Override
    protected AXMLObjectContainer<?> newChildContainer(String p_sName, int p_iContainerLevelNumber) {
      if (p_sName.equals(XML_EFFORTS_OF_PERSON_TAG_NAME))
        return EFFORTS_OF_PERSON_CONTAINER;
      return null;
    }

    @Override
    protected void childContainerCompleted(String p_sName, Object p_oChild, int p_iContainerLevelNumber) {
      if (p_sName.equals(XML_EFFORTS_OF_PERSON_TAG_NAME)) {
        CEntry<CPersonImpl, Integer> oEntry = (CEntry<CPersonImpl, Integer>) p_oChild;
        CPersonImpl oPerson = oEntry.getKey();
        Integer oPersonEffortCount = oEntry.getValue();
        m_oObject.put(oPerson, oPersonEffortCount);
      }
    }
  }

  /**
   * Parses category ID and count as integers; non-numeric text throws NumberFormatException.
   */
  private static class CEffortsOfCategoryStoreContainer extends AChildlessXMLObjectContainer<CEntry<Integer, Integer>> {
    @Override
    protected CEntry<Integer, Integer> createContainedObject(Attributes p_oAttributes, int p_iContainerLevelNumber) {
      Integer oCategoryID = new Integer(p_oAttributes.getValue(XML_ATT_ID));
      Integer oCategoryEffortCount = new Integer(p_oAttributes.getValue(XML_ATT_COUNT));
      return new CEntry<Integer, Integer>(oCategoryID, oCategoryEffortCount);
    }
  }

  /**
   * Starts a zero-filled array sized to the current category count, so categories missing from the
   * XML stay at 0.
   */
  private static class CEffortsOfCategoriesStoreContainer extends AXMLObjectContainer<CIntArrayKeeper> {
    private static final CEffortsOfCategoryStoreContainer EFFORTS_OF_CATEGORY_CONTAINER = new CEffortsOfCategoryStoreContainer();

    @Override
    protected CIntArrayKeeper createContainedObject(Attributes p_oAttributes, int p_iContainerLevelNumber) {
      CIntArrayKeeper oArrayKeeper = new CIntArrayKeeper();
      oArrayKeeper.m_oArray = new int[CategoryList.getCategoryCount()];
      return oArrayKeeper;
    }

    @Override
    protected AXMLObjectContainer<?> newChildContainer(String p_sName, int p_iContainerLevelNumber) {
      if (p_sName.equals(XML_EFFORTS_OF_CATEGORY_TAG_NAME))
        return EFFORTS_OF_CATEGORY_CONTAINER;
      return null;
    }

    @Override
    protected void childContainerCompleted(String p_sName, Object p_oChild, int p_iContainerLevelNumber) {
      if (p_sName.equals(XML_EFFORTS_OF_CATEGORY_TAG_NAME)) {
        CEntry<Integer, Integer> oEntry = (CEntry<Integer, Integer>) p_oChild;
        int iCategoryID = oEntry.getKey().intValue();
        int iCategoryEffortCount = oEntry.getValue().intValue();
        // Translates the stored category ID into today's index before storing the count.
        this.m_oObject.m_oArray[CategoryList.getCategoryByID(iCategoryID).getIndex()] = iCategoryEffortCount;
      }
    }
  }

  /**
   * Top-level reader: the five counters are parsed from attributes, where a missing or non-numeric
   * value makes Integer.parseInt throw. The person and category children then replace the empty
   * map and array made by the constructor.
   */
  public static class CStatisticStoreContainer extends AXMLObjectContainer<CStatistic> {
    private static final CEffortsOfPersonsStoreContainer EFFORTS_OF_PERSONS_CONTAINER = new CEffortsOfPersonsStoreContainer();
    private static final CEffortsOfCategoriesStoreContainer EFFORTS_OF_CATEGORIES_CONTAINER = new CEffortsOfCategoriesStoreContainer();

    @Override
    protected CStatistic createContainedObject(Attributes p_oAttributes, int p_iContainerLevelNumber) {
      CStatistic oStatistic;

      // Loaded statistics have no parent; setParentStatistic must link them if deltas should
      // propagate.
      oStatistic = new CStatistic(null);
      oStatistic.m_aiStatisticField[FIELD_EFFORT_COUNT] = Integer.parseInt(p_oAttributes.getValue(XML_ATT_EFFORT_COUNT));
      oStatistic.m_aiStatisticField[FIELD_EFFORT_DURATION_SUM] = Integer.parseInt(p_oAttributes.getValue(XML_ATT_EFFORT_DURATION_SUM));
      oStatistic.m_aiStatisticField[FIELD_REPLICATED_EFFORT_COUNT] = Integer.parseInt(p_oAttributes.getValue(XML_ATT_REPLICATED_EFFORT_COUNT));
      oStatistic.m_aiStatisticField[FIELD_ACCEPTED_EFFORT_COUNT] = Integer.parseInt(p_oAttributes.getValue(XML_ATT_ACCEPTED_EFFORT_COUNT));
      oStatistic.m_aiStatisticField[FIELD_NOT_ACCEPTED_EFFORT_COUNT] = Integer.parseInt(p_oAttributes.getValue(XML_ATT_NOT_ACCEPTED_EFFORT_COUNT));

      return oStatistic;
    }

    @Override
    protected AXMLObjectContainer<?> newChildContainer(String p_sName, int p_iContainerLevelNumber) {
      if (p_sName.equals(XML_EFFORTS_OF_PERSONS_TAG_NAME))
        return EFFORTS_OF_PERSONS_CONTAINER;
      else if (p_sName.equals(XML_EFFORTS_OF_CATEGORIES_TAG_NAME))
        return EFFORTS_OF_CATEGORIES_CONTAINER;
      return null;
    }

    @Override
    protected void childContainerCompleted(String p_sName, Object p_oChild, int p_iContainerLevelNumber) {
      // Assigning replaces the constructor's empty map; a statistic without this child keeps that
      // empty map.
      if (p_sName.equals(XML_EFFORTS_OF_PERSONS_TAG_NAME)) {
        m_oObject.m_oEffortsOfPersons = (TreeMap<CPersonImpl, Integer>) p_oChild;
      } else if (p_sName.equals(XML_EFFORTS_OF_CATEGORIES_TAG_NAME)) {
        m_oObject.m_aiEffortsOfCategories = ((CIntArrayKeeper) p_oChild).m_oArray;
      }
    }
  }
}
