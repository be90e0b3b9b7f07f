package com.weldenex.ixml.labels.liblabels;

import com.weldenex.ixml.labels.LabelsCore;
import com.weldenex.ixml.labels.LabelsLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LibLabelsTest {
  /** The keys the IXML parser asks LibLabels for. */
  private static final Set<String> PARSER_KEYS = Set.of("ixmlparser.invalid-root",
    "ixmlparser.invalid-child", "ixmlparser.invalid-attribute", "ixmlparser.io-error");

  private static final Locale[] LOCALES = {Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH};


  @Test
  void parserMessageIsFormattedInEveryLanguage() throws Exception {
    final Set<String> oTexts = new HashSet<>();
    for(final Locale oLocale : LOCALES) {
      LabelsCore.setLocale(oLocale);
      final String strText = LibLabels.get("ixmlparser.invalid-child", "row", "grid");
      assertTrue(strText.contains("'row'") && strText.contains("'grid'"), strText);
      oTexts.add(strText);
    }
    // Three different texts: each language came from its own file, not from the English fallback.
    assertEquals(LOCALES.length, oTexts.size());
  }


  @Test
  void everyLanguageFileHoldsTheParserKeys() throws Exception {
    for(final Locale oLocale : LOCALES) {
      final Set<String> oKeys = new HashSet<>();
      try(InputStream oStream = LibLabels.class.getResourceAsStream(
        "labels_" + oLocale.getLanguage() + ".xml"))
      {
        for(final LabelsLoader.RawLabel oLabel : LabelsLoader.loadLabels(oStream)) {
          oKeys.add(oLabel.mf_strName);
        }
      }
      assertEquals(PARSER_KEYS, oKeys, oLocale.toString());
    }
  }


  @Test
  void entryWithoutKeyIsRejected() {
    final InputStream oStream = new ByteArrayInputStream(
      "<labels><entry>text</entry></labels>".getBytes(StandardCharsets.UTF_8));
    assertThrows(SAXException.class, () -> LabelsLoader.loadLabels(oStream));
  }
}
