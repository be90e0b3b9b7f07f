package com.weldenex.ixml.document.comp.impl;

import com.weldenex.ixml.document.comp.base.IDContainer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Container with tabs.
 */
public class TabBox extends JTabbedPane implements IDContainer.IIDContainer {
  private final IDContainer mf_oIDContainer = new IDContainer();

  /**
   * Add new tab.
   * @param p_strID ID of the control.
   * @param p_strTitle Title
   * @param p_oComponent Component
   */
  public void addTab(String p_strID, String p_strTitle, Component p_oComponent) {
    // JTabbedPane.addTab delegates to insertTab, so the override below also registers the
    // component as a sub-container before its ID is added.
    super.addTab(p_strTitle, p_oComponent);
    mf_oIDContainer.addID(p_oComponent, p_strID);
  }

  /**
   * Add new tab.
   * @param p_strID ID of the control.
   * @param p_strTitle Title
   * @param p_oIcon Icon
   * @param p_oComponent Component
   */
  public void addTab(String p_strID, String p_strTitle, Icon p_oIcon, Component p_oComponent) {
    super.addTab(p_strTitle, p_oIcon, p_oComponent);
    mf_oIDContainer.addID(p_oComponent, p_strID);
  }

  /**
   * Add new tab.
   * @param p_strID ID of the control.
   * @param p_strTitle Title
   * @param p_oIcon Icon
   * @param p_oComponent Component
   * @param p_strTooltip Tooltip
   */
  public void addTab(String p_strID, String p_strTitle, Icon p_oIcon, Component p_oComponent, String p_strTooltip) {
    super.addTab(p_strTitle, p_oIcon, p_oComponent, p_strTooltip);
    mf_oIDContainer.addID(p_oComponent, p_strID);
  }

  @Override
  public void insertTab(String p_strTitle, Icon p_oIcon, Component p_oComponent, String p_strTooltip, int p_iIndex) {
    super.insertTab(p_strTitle, p_oIcon, p_oComponent, p_strTooltip, p_iIndex);
    // Every inserted tab is registered as a sub-container, whether or not it gets an ID.
    mf_oIDContainer.addSubContainer(p_oComponent);
  }

  @Override
  public void removeTabAt(int p_iIndex) {
    // The component is fetched before removal because the index no longer refers to it afterwards.
    // An invalid index throws here, before anything changes.
    Component oComponent = getComponentAt(p_iIndex);
    super.removeTabAt(p_iIndex);
    // Both the ID and the sub-container registration are dropped, undoing what addTab and
    // insertTab recorded.
    mf_oIDContainer.removeID(oComponent);
    mf_oIDContainer.removeSubContainer(oComponent);
  }

  /**
   * Gets component by ID.
   * @param p_strID ID
   * @return component
   */
  public Component getComponentByID(String p_strID) {
    // By default, container components are not returned.
    return getComponentByID(p_strID, false);
  }

  /**
   * Gets component by ID.
   * @param p_strID ID
   * @param p_bCanReturnComponentContainer true allows return of container component, else false
   * @return component
   */
  public Component getComponentByID(String p_strID, boolean p_bCanReturnComponentContainer) {
    return mf_oIDContainer.getComponentByID(p_strID, p_bCanReturnComponentContainer);
  }
}
