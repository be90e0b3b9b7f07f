package com.weldenex.ixml.misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.util.HashMap;

/**
 * Stacks all children on top of each other: each gets the full inner area of the container,
 * shifted right and down by its optional Point offset, so an offset child reaches past the right
 * and bottom edge by that offset.
 */
public class StackLayout implements LayoutManager2 {
  /**
   * Holds offsets only for components added with a Point constraint; a component without an entry
   * is placed at the inner origin.
   */
  private final HashMap<Component, Point> mf_oConstraints;

  public StackLayout() {
    this.mf_oConstraints = new HashMap<Component, Point>();
  }

  @Override
  public void addLayoutComponent(String p_name, Component p_comp) {
    // keine Beschränkungen notwendig
  }

  public void addLayoutComponent(Component p_oComponent, Object p_oConstraints) {
    // A null constraint leaves any Point stored earlier for this component unchanged.
    if (p_oConstraints == null) {
      return;
    }
    // Nur Point-Constraints erlaubt
    if (!(p_oConstraints instanceof Point)) {
      // Propagates out of Container.add, so the child is rejected at the call site.
      throw new IllegalArgumentException("Only Point constraints are allowed.");
    }
    // Constraints der Komponente zuordnen
    this.mf_oConstraints.put(p_oComponent, (Point) p_oConstraints);
  }

  public void removeLayoutComponent(Component p_oComponent) {
    // Constraints entfernen
    this.mf_oConstraints.remove(p_oComponent);
  }

  public float getLayoutAlignmentX(Container p_target) {
    // Das Standard-Alignment
    return 0.0f;
  }

  public float getLayoutAlignmentY(Container p_target) {
    // Das Standard-Alignment
    return 0.0f;
  }

  public Dimension minimumLayoutSize(Container p_oLayoutedContainer) {
    // Kindkomponenten holen
    Component aoComponents[] = p_oLayoutedContainer.getComponents();
    // Grösse berechnen
    Dimension oSize = new Dimension();
    // Ränder bestimmen
    Insets oInsets = p_oLayoutedContainer.getInsets();
    // Für alle Kinder...
    for (Component oComponent : aoComponents) {
      // Minimum holen
      Dimension oCompSize = oComponent.getMinimumSize();
      // Abhängig von Constraints erweitert...
      Point oPos = this.mf_oConstraints.get(oComponent);
      // Position addieren
      if (oPos != null) {
        // A child of 100x50 at offset (10,20) needs 110x70, measured from the inner origin.
        oCompSize.width += oPos.x;
        oCompSize.height += oPos.y;
      }
      // Maximum bestimmen
      oSize.width = Math.max(oSize.width, oCompSize.width);
      // With no children the result is just the insets.
      oSize.height = Math.max(oSize.height, oCompSize.height);
    }
    // Ränder addieren
    oSize.width += oInsets.left + oInsets.right;
    oSize.height += oInsets.top + oInsets.bottom;
    // Ergebnis zurückgeben
    return oSize;
  }

  public Dimension preferredLayoutSize(Container p_oLayoutedContainer) {
    // Kindkomponenten holen
    Component aoComponents[] = p_oLayoutedContainer.getComponents();
    // Grösse berechnen
    Dimension oSize = new Dimension();
    // Ränder bestimmen
    Insets oInsets = p_oLayoutedContainer.getInsets();
    // Für alle Kinder...
    for (Component oComponent : aoComponents) {
      // Bevorzugte Grösse holen
      Dimension oCompSize = oComponent.getPreferredSize();
      // Abhängig von Constraints erweitert...
      Point oPos = this.mf_oConstraints.get(oComponent);
      // Position addieren
      if (oPos != null) {
        oCompSize.width += oPos.x;
        oCompSize.height += oPos.y;
      }
      // Maximum bestimmen
      oSize.width = Math.max(oSize.width, oCompSize.width);
      oSize.height = Math.max(oSize.height, oCompSize.height);
    }
    // Ränder addieren
    oSize.width += oInsets.left + oInsets.right;
    oSize.height += oInsets.top + oInsets.bottom;
    // Ergebnis zurückgeben
    return oSize;
  }

  /**
   * The result is the smallest child maximum, offset included, so the tightest child limits the
   * container.
   */
  public Dimension maximumLayoutSize(Container p_oLayoutedContainer) {
    // Kindkomponenten holen
    Component aoComponents[] = p_oLayoutedContainer.getComponents();
    // Grösse berechnen, ausgehend vom grösstmöglichen Wert
    Dimension oSize = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    // Ränder bestimmen
    Insets oInsets = p_oLayoutedContainer.getInsets();
    // Für alle Kinder...
    for (Component oComponent : aoComponents) {
      // Maximale Grösse holen
      Dimension oCompSize = oComponent.getMaximumSize();
      // Abhängig von Constraints erweitert...
      Point oPos = this.mf_oConstraints.get(oComponent);
      // Position addieren
      if (oPos != null) {
        // Breite erweitern
        oCompSize.width += oPos.x;
        // Beschränken
        if (oCompSize.width > Short.MAX_VALUE) {
          // The offset can push a maximum of Short.MAX_VALUE past that value, so it is clamped
          // back.
          oCompSize.width = Short.MAX_VALUE;
        }
        // Höhe erweitern
        oCompSize.height += oPos.y;
        // Beschränken
        if (oCompSize.height > Short.MAX_VALUE) {
          oCompSize.height = Short.MAX_VALUE;
        }
      }
      // Minimum bestimmen
      oSize.width = Math.min(oSize.width, oCompSize.width);
      oSize.height = Math.min(oSize.height, oCompSize.height);
    }
    // Ränder addieren
    oSize.width += oInsets.left + oInsets.right;
    oSize.height += oInsets.top + oInsets.bottom;
    // Beschränken
    if (oSize.width > Short.MAX_VALUE) {
      // Adding insets to a clamped size can exceed Short.MAX_VALUE again, hence the second clamp.
      oSize.width = Short.MAX_VALUE;
    }
    if (oSize.height > Short.MAX_VALUE) {
      oSize.height = Short.MAX_VALUE;
    }
    // Ergebnis zurückgeben
    return oSize;
  }

  public void invalidateLayout(Container p_target) {
    // Nichts zu tun
  }

  public void layoutContainer(Container p_oLayoutedContainer) {
    // Kindkomponenten holen
    Component aoComponents[] = p_oLayoutedContainer.getComponents();
    // Verfügbare Grösse holen
    Dimension oSize = p_oLayoutedContainer.getSize();
    // Ränder bestimmen
    Insets oInsets = p_oLayoutedContainer.getInsets();
    // Ränder abziehen
    oSize.width -= oInsets.left + oInsets.right;
    // Insets larger than the container size give a negative width or height, which is passed on
    // unchanged.
    oSize.height -= oInsets.top + oInsets.bottom;
    // Für alle Kinder...
    for (Component oComponent : aoComponents) {
      // Position aus den Constraints holen
      Point oPos = this.mf_oConstraints.get(oComponent);
      // Ist Position vorhanden...
      if (oPos != null) {
        // Anhand der Position anordnen
        oComponent.setBounds(
            oInsets.left + oPos.x,
            oInsets.top + oPos.y,
            oSize.width,
            oSize.height
        );
      } else {
        // Direkt Verfügbaren Platz zuordnen
        oComponent.setBounds(
            oInsets.left,
            oInsets.top,
            oSize.width,
            oSize.height
        );
      }
    }
  }
}
