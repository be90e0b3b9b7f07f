/*
 * Offers the selectable ways of turning an effort duration in minutes into text for the CSV effort
 * export, and holds the one chosen for an export. Four format strategies share a common base whose
 * toString returns the display name, and each name shows how a sample of 1570 minutes (26 hours 10
 * minutes) renders. The two decimal-hour formats build a locale-dependent DecimalFormat and
 * rebuild it when the labels' locale changes. The static list of formats is created once when the
 * class loads; callers pick one from getAvailableExportDurationFormats and pass it to
 * setExportDurationFormat.
 */
package com.weldenex.fred.client.filehandling;

import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.labels.LabelsCore;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Holds the Settings for the Effort Export, currently, only the export duration format is stored here.
 */
public class CEffortExportCSVSettings
{
  /**
   * represents a conversion strategy for durations in the Effort-Export
   */
  public static interface IExportDurationFormat
  {
    /**
     * Turns a duration given in minutes into the text written to the export.
     */
    public String formatDuration(int duration);

    /**
     * Returns the label shown to the user, including a before-and-after rendering of the sample
     * duration.
     */
    public String getName();
  }

  private static abstract class AExportDurationFormat implements IExportDurationFormat
  {
    /**
     * Returning the name lets an instance be displayed directly wherever it is converted to text.
     */
    @Override
    public String toString()
    {
      return getName();
    }
  }

  /**
   * 
   * converts durations like 'DDd HH:MM'
   * 
   */
  private static class CExportDurationDDHHMM extends AExportDurationFormat
  {

    @Override
    public String formatDuration(int duration)
    {
      // The true flag selects the day-based form, while the HH:MM format passes false for the same
      // duration.
      return DateTime.getDurationString(duration, true);
    }

    @Override
    public String getName()
    {
      // Shows the sample in the HH:MM form (false) next to the day form (true), so the user sees
      // what this format changes.
      return String.format("DDd HH:MM (%s → %s)", DateTime.getDurationString(SAMPLE_DURATION, false),
          DateTime.getDurationString(SAMPLE_DURATION, true));
    }

  }

  /**
   * 
   * converts durations like 'HH.HH'
   * 
   */
  private static class CExportDurationHHFloating extends AExportDurationFormat
  {
    /**
     * Replaced by reInitNumberFormat on each locale change, so later calls pick up the new decimal
     * separator.
     */
    private NumberFormat hhFloatingFormatter;

    CExportDurationHHFloating()
    {
      reInitNumberFormat();
      
      // Only locale changes rebuild the formatter; other label changes leave it as it is.
      LabelsCore.addLabelsChangeListener(new LabelsCore.ILabelsChangeListener()
      {
        @Override
        public void labelsChanged(boolean isLocale)
        {
          if(isLocale)
          {
            reInitNumberFormat();
          }
        }
      }, BaseEventManager.ERefType.REGULAR);
    }

    private void reInitNumberFormat()
    {
      // Falls back to the JVM default locale when no label locale is set, so the formatter is
      // never built from a null locale.
      Locale locale = LabelsCore.getLocale();
      
      if(locale == null)
      {
        locale = Locale.getDefault();
      }
     
      // Two fixed decimals with the separator taken from the locale: 1570 minutes gives 26.17, or
      // 26,17 under a locale that uses a decimal comma.
      hhFloatingFormatter = new DecimalFormat("0.00", new DecimalFormatSymbols(locale));
    }

    @Override
    public String formatDuration(int duration)
    {
      double durationInHours = calculateDurationInHours(duration);
      return hhFloatingFormatter.format(durationInHours);
    }

    private double calculateDurationInHours(int duration)
    {
      // Plain division by 60 with no rounding of its own; rounding to two digits happens in the
      // formatter, e.g. 1570 / 60 = 26.1666... becomes 26.17.
      return duration / 60d;
    }

    @Override
    public String getName()
    {
      return String.format("HH.HH (%s → %s)", DateTime.getDurationString(SAMPLE_DURATION, false),
          hhFloatingFormatter.format(calculateDurationInHours(SAMPLE_DURATION)));
    }

  }

  /**
   * 
   * converts durations like 'HH.HH', but rounding the minutes to fourths of an hour
   * 
   */
  private static class CExportDurationHHFloatingQuarters extends AExportDurationFormat
  {
    private NumberFormat hhFloatingFormatter;

    CExportDurationHHFloatingQuarters()
    {
      reInitNumberFormat();
      
      LabelsCore.addLabelsChangeListener(new LabelsCore.ILabelsChangeListener()
      {
        @Override
        public void labelsChanged(boolean isLocale)
        {
          if(isLocale)
          {
            reInitNumberFormat();
          }
        }
      }, BaseEventManager.ERefType.REGULAR);
    }

    private void reInitNumberFormat()
    {
      Locale locale = LabelsCore.getLocale();
      
      if(locale == null)
      {
        locale = Locale.getDefault();
      }

      hhFloatingFormatter = new DecimalFormat("0.00", new DecimalFormatSymbols(locale));
    }

    @Override
    public String formatDuration(int duration)
    {
      double durationInHours = calculateDurationInHours(duration);
      return hhFloatingFormatter.format(durationInHours);
    }

    private double calculateDurationInHours(int duration)
    {
      // Rounds to the nearest whole quarter hour before converting: 1570 / 15 = 104.67, rounded to
      // 105, divided by 4 gives 26.25; 7 minutes gives 0.00 and 8 minutes gives 0.25.
      return Math.round(duration / 15d) / 4d;
    }

    @Override
    public String getName()
    {
      // The sample therefore shows 26.25 here against 26.17 in the unrounded format, although both
      // names start with the same HH.HH label.
      return String.format("HH.HH (%s → %s)", DateTime.getDurationString(SAMPLE_DURATION, false),
          hhFloatingFormatter.format(calculateDurationInHours(SAMPLE_DURATION)));
    }

  }

  /**
   * 
   * converts durations like 'HH:MM'
   * 
   */
  private static class CExportDurationHHMM extends AExportDurationFormat
  {
    @Override
    public String formatDuration(int duration)
    {
      return DateTime.getDurationString(duration, false);
    }

    @Override
    public String getName()
    {
      // Both sides use the HH:MM form, so the sample appears unchanged.
      return String.format("HH:MM (%s → %s)", DateTime.getDurationString(SAMPLE_DURATION, false),
          DateTime.getDurationString(SAMPLE_DURATION, false));
    }
  }

  // a duration used to display the difference between the different export formats to the user.
  // (should be some random value with a lot of different digits)
  private static final int SAMPLE_DURATION = 0 /* days */* 60 * 24 + 26 /* hours */* 60 + 10; // in minutes

  /**
   * Starts as null; a caller must set a format before exporting with it.
   */
  private IExportDurationFormat m_oExportDurationFormat = null;

  /**
   * @return The format in which durations are exported
   */
  public IExportDurationFormat getExportDurationFormat()
  {
    return m_oExportDurationFormat;
  }

  /**
   * @param exportDurationFormat The format in which durations should be exported
   */
  public void setExportDurationFormat(IExportDurationFormat exportDurationFormat)
  {
    this.m_oExportDurationFormat = exportDurationFormat;
  }

  /**
   * Shared by every settings instance and holds one instance of each format.
   */
  private static List<IExportDurationFormat> s_oExportDurationFormats = new ArrayList<IExportDurationFormat>(3);

  static
  {
    // The order of these additions is the order in which callers receive the formats.
    s_oExportDurationFormats.add(new CExportDurationHHMM());
    s_oExportDurationFormats.add(new CExportDurationDDHHMM());
    s_oExportDurationFormats.add(new CExportDurationHHFloating());
    s_oExportDurationFormats.add(new CExportDurationHHFloatingQuarters());
  }

  public static List<IExportDurationFormat> getAvailableExportDurationFormats()
  {
    // Read-only view: callers cannot add or remove formats, but the view still reflects the shared
    // list.
    return Collections.unmodifiableList(s_oExportDurationFormats);
  }

}
