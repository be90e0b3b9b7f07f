package com.weldenex.ixml.labels;

import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.misc.FormatString;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A <code>LabelsCore</code> provides all functionality to load labels based on {@link LabelGroup}s.
 */
public class LabelsCore {
  // *****************
  // Constants
  // *****************
  /** The default hash map capacity for storing labels. */
  private static final int DEFAULT_CAPACITY = 1024;


  // *****************
   // Lock Objects
   // *****************
  private static final ReentrantReadWriteLock SYNCHRONIZER = new ReentrantReadWriteLock();


  // *****************
  // Fields
  // *****************
  /** The strings for the base locale. Used as lookup table. */
  private static final HashMap<String, String> BASE_LOCALE_LABELS =
    new HashMap<>(DEFAULT_CAPACITY);
  /** The strings for the current locale. Used as lookup table. */
  private static final HashMap<String, String> CURRENT_LOCALE_LABELS =
    new HashMap<>(DEFAULT_CAPACITY);
  /** THe label groups currently registered. */
  private static final LinkedList<LabelGroup> LABEL_GROUPS = new LinkedList<>();
  /** The strings. */
  private static final HashMap<String, LString> LABEL_STRINGS = new HashMap<>(DEFAULT_CAPACITY);
  /** The listeners. */
  private static final EventManager LABELS_LISTENERS = new EventManager();
  /** The current locale. */
  private static volatile Locale s_oCurrentLocale = null;


  // *****************
  // Methods
  // *****************
  public static void addLabelGroup(final LabelGroup p_oLabelGroup)
    throws LabelGroup.LocaleLoadException
  {
    // Base labels are merged into the shared map under the group prefix. A later group with the
    // same prefixed key overwrites an earlier one.
    SYNCHRONIZER.writeLock().lock();
    try {
      LABEL_GROUPS.add(p_oLabelGroup);
      _copyLabelsIntoHashMap(p_oLabelGroup.mf_strGroupPrefix, p_oLabelGroup.getBaseLocaleList(),
        BASE_LOCALE_LABELS);

      // If we have a current locale, load it.
      if(s_oCurrentLocale != null) {
        // Skipped until setLocale has been called once. Until then lookups resolve from the base
        // labels only.
        p_oLabelGroup.setCurrentLocale(s_oCurrentLocale);
        _copyLabelsIntoHashMap(p_oLabelGroup.mf_strGroupPrefix, p_oLabelGroup.getCurrentLocaleList(),
          CURRENT_LOCALE_LABELS);
      }

      // Update all strings and notify the listeners.
      _updateAndNotify(false);
    } finally {
      SYNCHRONIZER.writeLock().unlock();
    }
  }


  /**
   * Sets the current locale. Every registered label group loads the labels for the language of
   * the specified locale.
   *
   * @param p_oLocale The new locale to use.
   *
   * @throws LabelGroup.LocaleLoadException If the locale cannot be loaded.
   */
  public static void setLocale(final Locale p_oLocale) throws LabelGroup.LocaleLoadException {
    if(p_oLocale == null) {
      throw new IllegalArgumentException("The locale must not be null.");
    }

    SYNCHRONIZER.writeLock().lock();
    // The full locale is compared here, while the groups compare language only. Changing en_US to
    // en_GB still clears and recopies, but the groups keep their lists.
    if(p_oLocale.equals(s_oCurrentLocale)) {
      // The try/finally starts later, so this early return must release the lock itself.
      SYNCHRONIZER.writeLock().unlock();
      return;
    }

    try {
      // Cleared first, so keys the new language lacks fall back to the base labels instead of
      // keeping values from the previous language.
      CURRENT_LOCALE_LABELS.clear();
      s_oCurrentLocale = p_oLocale;

      for(LabelGroup oGroup : LABEL_GROUPS) {
        oGroup.setCurrentLocale(p_oLocale);
        _copyLabelsIntoHashMap(oGroup.mf_strGroupPrefix, oGroup.getCurrentLocaleList(),
          CURRENT_LOCALE_LABELS);
      }

      _updateAndNotify(true);
    } finally {
      SYNCHRONIZER.writeLock().unlock();
    }
  }


  public static Locale getLocale() {
    return s_oCurrentLocale;
  }


  /**
   * Copies all entries from a list into a hash map.
   *
   * @param p_oLabelList The source entries.
   * @param p_oDestHashMap The destination hash map.
   *
   * @pre The list is not <code>null</code>.
   * @post Called entries overwrite old entries.
   */
  private static void _copyLabelsIntoHashMap(final String p_strPrefix,
                                             final List<LabelsLoader.RawLabel> p_oLabelList,
                                             final HashMap<String, String> p_oDestHashMap)
  {
    for(final LabelsLoader.RawLabel oPair : p_oLabelList) {
      // The prefix and name are joined directly: prefix "app." and name "title" give "app.title".
      // A later put overwrites an earlier one.
      p_oDestHashMap.put(p_strPrefix + oPair.mf_strName, oPair.mf_strContent);
    }
  }


  /**
   * Updates all {@link LString} and fires an event to the {@link ILabelsChangeListener}s.
   *
   * @param p_bLocaleHasChanged Whether the locale has changed.
   */
  private static void _updateAndNotify(final boolean p_bLocaleHasChanged) {
    // Runs under the write lock. Listeners are notified on the calling thread before the lock is
    // released.
    final Collection<LString> oLabels = LABEL_STRINGS.values();
    for(LString oLabel : oLabels) {
      oLabel.update();
    }

    LABELS_LISTENERS.fireEvent(p_bLocaleHasChanged);
  }


  public static void addLabelsChangeListener(final ILabelsChangeListener p_oListener,
                                             final BaseEventManager.ERefType p_eRefType)
  {
    LABELS_LISTENERS.addListener(p_oListener, p_eRefType);
  }


  public static void removeLabelsChangeListener(final ILabelsChangeListener p_oListener) {
    LABELS_LISTENERS.removeListener(p_oListener);
  }


  /**
   * Returns a localized string with all registered groups. When the label has a string
   * substitution, you can provide the data within the format argument.
   *
   * @param p_strKey The key of the string.
   * @param p_aoFormatArgs Replacement strings if has any use.
   *
   * @return The localized string or <code>[key]</code> if the string cannot be found.
   */
  public static String get(final String p_strKey, final Object... p_aoFormatArgs) {
    String strLabel = getNullable(p_strKey, p_aoFormatArgs);
    // A missing key gives its name in brackets, for example "[app.title]". A null or empty key
    // gives "" through getNullable.
    if(strLabel == null) strLabel = String.format("[%s]", p_strKey);
    return strLabel;
  }


  /**
   * Returns a localized string with all registered groups. When the label has a string
   * substitution, you can provide the data within the format argument.
   *
   * @param p_strKey The key of the string.
   * @param p_aoFormatArgs Replacement strings if has any use.
   *
   * @return The localized string or <code>null</code> if the string cannot be found.
   * When you pass <code>null</code> or an empty key, this will return an empty string.
   */
  public static String getNullable(final String p_strKey, final Object... p_aoFormatArgs) {
    // Returns before locking, so a null or empty key never touches the maps.
    if(p_strKey == null || p_strKey.length() == 0) return "";
    SYNCHRONIZER.readLock().lock();

    try {
      // The current-locale labels win. The base labels are the fallback. Format arguments are
      // applied only when a label is found.
      String strLabel = CURRENT_LOCALE_LABELS.get(p_strKey);

      if(strLabel == null) {
        strLabel = BASE_LOCALE_LABELS.get(p_strKey);
        if(strLabel != null) {
          strLabel = FormatString.formatStringNoExcpt(strLabel, p_aoFormatArgs);
        }

      } else {
        strLabel = FormatString.formatStringNoExcpt(strLabel, p_aoFormatArgs);
      }

      return strLabel;
    } finally {
      SYNCHRONIZER.readLock().unlock();
    }
  }


  public static LString getLS(final String p_strKey) {
    if(p_strKey == null || p_strKey.length() == 0) {
      throw new IllegalArgumentException("Empty keys are not supported.");
    }

    // At first, try whether a LString instance for the specified key is available.
    // We can use read locking for higher performance.
    SYNCHRONIZER.readLock().lock();

    try {
      final LString oString = LABEL_STRINGS.get(p_strKey);
      if(oString != null) {
        return oString;
      }
    } finally {
      SYNCHRONIZER.readLock().unlock();
    }

    // Obviously its not in our hash map, so we need to generate it.
    // We need to lock in writing mode for this which implies that it cannot be used in conjunction
    // with the read lock.
    SYNCHRONIZER.writeLock().lock();

    try {
      // Its possible here that another thread was faster for this in the mean time.
      // Hence check again that it's not yet in our hash map.
      LString oString = LABEL_STRINGS.get(p_strKey);

      if(oString == null) {
        // Taking the read lock inside get is allowed because this thread holds the write lock. A
        // missing key stores "[key]" until a later update resolves it.
        oString = new LString(p_strKey, LabelsCore.get(p_strKey));
        LABEL_STRINGS.put(p_strKey, oString);
      }

      return oString;
    } finally {
      SYNCHRONIZER.writeLock().unlock();
    }
  }


  // *****************
  // Nested Classes
  // *****************
  /**
   * Listens to label updates.
   */
  public interface ILabelsChangeListener {
    /**
     * Called when the labels have changed.
     *
     * @param p_bLocaleHasChanged Whether the locale has changed.
     */
    void labelsChanged(final boolean p_bLocaleHasChanged);
  }


  /**
   * Manages events to {@link ILabelsChangeListener}s.
   */
  private static class EventManager extends BaseEventManager<ILabelsChangeListener, Boolean> {
    public EventManager() {}


    public void fireEvent(final boolean p_bLocaleHasChanged) {
      // Boxes the flag for the generic base manager.
      fireEvent(Boolean.valueOf(p_bLocaleHasChanged));
    }


    @Override
    protected void notifyListener(final ILabelsChangeListener p_oListener,
                                  final Boolean p_bLocaleHasChanged)
    {
      p_oListener.labelsChanged(p_bLocaleHasChanged);
    }
  }
}
