package com.weldenex.ixml.labels;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * A <code>LabelGroup</code> provides label value lookups obeying the current locale. This default
 * implementation gets the labels file based on the name of the parent folder of the class using it.
 */
public abstract class LabelGroup {
  // *****************
  // Constants
  // *****************
  /** The locale matching all languages. */
  public static final Locale NEUTRAL_LOCALE = new Locale("", "", "");


  // *****************
  // Fields
  // *****************
  /** The prefix for the labels in this <code>LabelGroup</code> */
  public final String mf_strGroupPrefix;
  /** The locale to fallback to when no translation can be found. */
  private final Locale mf_oBaseLocale;
  /** The values specified in the declaration. */
  private final List<LabelsLoader.RawLabel> mf_oBaseLocaleList;
  /** The values for matching all languages. */
  private final List<LabelsLoader.RawLabel> mf_oNeutralLocaleList;
  /** The Locale to use. */
  private Locale m_oCurrentLocale;
  /** The current values. */
  private List<LabelsLoader.RawLabel> m_oCurrentLocaleList;


  // *****************
  // Constructors
  // *****************
  /**
   * Creates a new <code>LabelGroup</code>. The base locale is used to ensure that at least one
   * translation is loaded.
   *
   * @param p_oBaseLocale The base locale. Other translation will be matched based on their language
   * only.
   */
  public LabelGroup(final String p_strGroupPrefix, final Locale p_oBaseLocale)
    throws LocaleLoadException
  {
    // The neutral locale has an empty language, so the first setCurrentLocale with a real language
    // always loads. Until then the current list is null.
    m_oCurrentLocale = NEUTRAL_LOCALE;
    m_oCurrentLocaleList = null;

    if(p_oBaseLocale == null) {
      throw new IllegalArgumentException("You must specify a base locale.");
    }

    mf_strGroupPrefix = p_strGroupPrefix;
    mf_oBaseLocale = p_oBaseLocale;
    mf_oBaseLocaleList = _loadLabels(p_oBaseLocale);

    // _loadLabels returns null when no stream exists for the base language. A group without its
    // base translation is rejected.
    if(mf_oBaseLocaleList == null) {
      throw new NoBaseLocaleException();
    }

    // The neutral labels are inserted in front of the base list. Map copying puts entries in
    // order, so a localized entry overwrites a neutral one with the same name. For example,
    // neutral ok=OK followed by base ok=Okay leaves Okay.
    mf_oNeutralLocaleList = _loadLabels(NEUTRAL_LOCALE);
    _insertNeutralLocaleList(mf_oBaseLocaleList);
  }


  // *****************
  // Static Methods
  // *****************
  /**
   * Returns if two locales are equal.
   *
   * @param p_oLocaleOne A locale.
   * @param p_oLocaleTwo Another locale.
   *
   * @return <code>true</code> when the languages of both locales are equal, otherwise <code>false</code>.
   *
   * @see Locale#equals(Object)
   */
  public static boolean areLanguagesEqual(final Locale p_oLocaleOne, final Locale p_oLocaleTwo) {
    // Only the language is compared, so en_US and en_GB count as equal. Country and variant are
    // ignored.
    return p_oLocaleOne.getLanguage().equals(p_oLocaleTwo.getLanguage());
  }


  // *****************
  // Abstract Methods
  // *****************
  /**
   * Gets the labels file for the current locale.
   *
   * @param p_oLocale The current locale.
   *
   * @return The input stream to read the labels from or <code>null</code> when the locale cannot be
   * loaded.
   */
  protected abstract InputStream getLabelsFile(final Locale p_oLocale);


  /**
   * Gets the global labels file.
   *
   * @return The global input stream to read the labels from or <code>null</code> when this label
   * group does not contain any global labels.
   */
  protected abstract InputStream getNeutralLabelsFile();


  // *****************
  // Overridable Methods
  // *****************
  /**
   * Opens the labels file.
   *
   * @param p_strBaseName The base part from which the file name is built.
   * @param p_oLabelsLocale The current locale.
   *
   * @return The input stream to read the labels from or <code>null</code> when the locale cannot be
   * loaded.
   */
  protected InputStream getLabelsFile(final String p_strBaseName, final Locale p_oLabelsLocale) {
    // The resource name is relative to the package of the concrete subclass. For example, base
    // name "labels" and German give "labels_de.xml".
    return getClass().getResourceAsStream(String.format("%s_%s.xml",
      p_strBaseName, p_oLabelsLocale.getLanguage().toLowerCase()));
  }


  // *****************
  // Methods
  // *****************
  /**
   * Sets the locale to use for loading labels.
   *
   * @param p_oNewLocale The new locale.
   *
   * @throws LocaleLoadException If the locale cannot be loaded.
   */
  void setCurrentLocale(final Locale p_oNewLocale) throws LocaleLoadException {
    if(p_oNewLocale == null) {
      throw new IllegalArgumentException("You must specify a locale.");
    }

    // Only a change of language reloads. A new country alone keeps the current list.
    if(LabelGroup.areLanguagesEqual(p_oNewLocale, m_oCurrentLocale)) {
      return;
    }

    if(LabelGroup.areLanguagesEqual(p_oNewLocale, mf_oBaseLocale)) {
      // Reuses the base list, which already holds the neutral labels, so they are not inserted a
      // second time.
      m_oCurrentLocaleList = mf_oBaseLocaleList;

    } else {
      final List<LabelsLoader.RawLabel> oNewList = _loadLabels(p_oNewLocale);
      if(oNewList == null) {
        throw new LocaleLoadException(null);
      }
      _insertNeutralLocaleList(oNewList);
      m_oCurrentLocaleList = oNewList;
    }

    // Assigned last: if loading throws, the locale and the list keep their previous values.
    m_oCurrentLocale = p_oNewLocale;
  }


  /**
   * An empty language selects the neutral file. A missing stream gives null. Any failure,
   * including a parse error, is wrapped in LocaleLoadException.
   */
  private List<LabelsLoader.RawLabel> _loadLabels(final Locale p_oLocale)
    throws LocaleLoadException
  {
    try {
      final InputStream oStream;

      if(p_oLocale.getLanguage().length() == 0) {
        oStream = getNeutralLabelsFile();
      } else {
        oStream = getLabelsFile(p_oLocale);
      }

      if(oStream == null) {
        return null;
      }

      return LabelsLoader.loadLabels(oStream);

    } catch(Exception oException) {
      throw new LocaleLoadException(oException);
    }
  }


  private void _insertNeutralLocaleList(final List<LabelsLoader.RawLabel> p_oList) {
    if(mf_oNeutralLocaleList == null) return;
    // Mutates the given list in place. With no neutral labels the list stays unchanged.
    p_oList.addAll(0, mf_oNeutralLocaleList);
  }


  /**
   * Provides access to mf_oBaseLocaleList;
   *
   * @return The field.
   */
  List<LabelsLoader.RawLabel> getBaseLocaleList() {
    return mf_oBaseLocaleList;
  }


  /**
   * Provides access to m_oCurrentLocaleList;
   *
   * @return The field.
   */
  List<LabelsLoader.RawLabel> getCurrentLocaleList() {
    return m_oCurrentLocaleList;
  }


  // *****************
  // Nested Classes
  // *****************
  /**
   * Thrown when a locale cannot be loaded.
   */
  public static class LocaleLoadException extends Exception {
    public LocaleLoadException(final Exception p_oBaseException) {
      super(p_oBaseException);
    }
  }


  /**
   * Thrown when a base locale cannot be loaded.
   */
  public static class NoBaseLocaleException extends LocaleLoadException {
    public NoBaseLocaleException() {
      // This exception has no cause.
      super(null);
    }
  }
}
