/*
 * Builds Swing menu bars and context menus from a layout list XML document. loadLayouts parses the
 * document against its schema and matches each command element to an already-loaded command. It
 * returns a map from layout id to a tree of menu nodes. createMenuBar and createContextMenu then
 * walk one such list, asking a MenuCompFactory for each component and recursing through nested
 * menus with _createMenu. MenuHandler keeps the parse state: the current layout, its default item
 * and the chain of open menus.
 */
package com.weldenex.ixml.commands;

import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.commands.base.Enablable;
import com.weldenex.ixml.commands.menu.IXMLContextMenu;
import com.weldenex.ixml.commands.menu.IXMLMenu;
import com.weldenex.ixml.commands.menu.IXMLMenuBar;
import com.weldenex.ixml.commands.menu.MenuCompFactory;
import com.weldenex.ixml.common.LabelCaption;
import com.weldenex.ixml.common.SimplifiedSAXParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JSeparator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base class for all Layout-Controller implementations.
 * Provides capabilities to load and generate layout composites.
 *
 */
public abstract class BaseLayoutController<EnableType>
  implements Enablable.IEnableController<EnableType>
{
  /**
   * Looked up through BaseCommandController.class, which lives in the same package, so this schema
   * sits beside both classes.
   */
  private static final String SCHEMA_SOURCE_NAME = "layoutlist.xsd";
  private static final SimplifiedSAXParser SAX_PARSER;

  static {
    URL oSchemaURL = BaseCommandController.class.getResource(SCHEMA_SOURCE_NAME);
    // A missing schema aborts class initialization, so the class cannot be used at all.
    if (oSchemaURL == null) {
      // should never happen
      throw new ExceptionInInitializerError("Could not find labels schema file.");
    }
    SAX_PARSER = new SimplifiedSAXParser(oSchemaURL);
  }

  private final Class<EnableType> mf_oEnableTypeClass;

  public BaseLayoutController(Class<EnableType> p_oEnableTypeClass)
  {
    mf_oEnableTypeClass = p_oEnableTypeClass;
  }

  @Override
  public Class<EnableType> getEnableTypeClass()
  {
    return mf_oEnableTypeClass;
  }

  // ================= //
  // Menubar-functions //
  // ================= //

  protected IXMLMenuBar<EnableType> createMenuBar(List<BaseMenuNode<EnableType>> p_oMenuList, MenuCompFactory<EnableType> p_oFactory)
  {
    // Top-level entries are added in list order. Items go through the factory, separators become
    // vertical JSeparator components, and menu nodes are built recursively into submenus.
    IXMLMenuBar<EnableType> oMenuBar = p_oFactory.createMenuBar();

    for (BaseMenuNode<EnableType> oNode : p_oMenuList) {
      // isMenuItem is also true for separators, so the instanceof test is what tells a command
      // item from a separator.
      if (oNode.isMenuItem()) {
        if (oNode instanceof MenuItemNode) {
          MenuItemNode<EnableType> oItemNode = (MenuItemNode)oNode;
          oMenuBar.add(p_oFactory.createMenuItem(oItemNode.mf_oMenuItemCommand, oItemNode.mf_bHideIcon, oItemNode.mf_bIsDefaultItem));
        }
        else {
          oMenuBar.add(new JSeparator(JSeparator.VERTICAL));
        }
      }
      else {
        oMenuBar.add(_createMenu((MenuNode<EnableType>)oNode, p_oFactory));
      }
    }

    return oMenuBar;
  }

  @SuppressWarnings("unchecked")
  protected IXMLContextMenu<EnableType> createContextMenu(List<BaseMenuNode<EnableType>> p_oMenuList, MenuCompFactory<EnableType> p_oFactory)
  {
    // Same walk as createMenuBar, except that separators use the context menu's own addSeparator.
    IXMLContextMenu<EnableType> oContextMenu = p_oFactory.createContextMenu();

    for (BaseMenuNode<EnableType> oNode : p_oMenuList) {
      if (oNode.isMenuItem()) {
        if (oNode instanceof MenuItemNode) {
          MenuItemNode<EnableType> oItemNode = (MenuItemNode)oNode;
          oContextMenu.add(p_oFactory.createMenuItem(oItemNode.mf_oMenuItemCommand, oItemNode.mf_bHideIcon, oItemNode.mf_bIsDefaultItem));
        }
        else {
          oContextMenu.addSeparator();
        }
      }
      else {
        oContextMenu.add(_createMenu((MenuNode<EnableType>)oNode, p_oFactory));
      }
    }

    return oContextMenu;
  }

  /**
   * Works depth-first, so the Swing menu tree mirrors the parsed node tree position for position.
   * A menu node with no children gives an empty menu.
   */
  private IXMLMenu<EnableType> _createMenu(MenuNode<EnableType> p_oMenuNode, MenuCompFactory<EnableType> p_oFactory)
  {
    IXMLMenu<EnableType> oMenu = p_oFactory.createMenu(p_oMenuNode.mf_oCaption, p_oMenuNode.mf_oMenuEnablable);

    for (BaseMenuNode<EnableType> oNode : p_oMenuNode.getChildNodes()) {
      if (oNode.isMenuItem()) {
        if (oNode instanceof MenuItemNode) {
          MenuItemNode<EnableType> oItemNode = (MenuItemNode)oNode;
          oMenu.add(p_oFactory.createMenuItem(oItemNode.mf_oMenuItemCommand, oItemNode.mf_bHideIcon, oItemNode.mf_bIsDefaultItem));
        }
        else {
          oMenu.addSeparator();
        }
      }
      else {
        oMenu.add(_createMenu((MenuNode<EnableType>)oNode, p_oFactory));
      }
    }

    return oMenu;
  }

  // =================== //
  // XIML-based function //
  // =================== //

  protected HashMap<String, List<BaseMenuNode<EnableType>>> loadLayouts(InputStream p_oXIMLDataStream, List<Command<EnableType>> p_oCommandList) throws SAXException, IOException
  {
    // p_oCommandList must already hold every command the layouts refer to, because an unknown id
    // is reported through error. A document with no layout elements gives an empty map.
    MenuHandler oHandler = new MenuHandler(p_oCommandList);
    SAX_PARSER.parse(p_oXIMLDataStream, oHandler);

    return oHandler.mf_oTypeList;
  }

  // ================ //
  // Internal classes //
  // ================ //

  public static abstract class BaseMenuNode<EnableType>
  {
    /**
     * Holds the children in document order. It is null only when the constructor flag is true.
     */
    private final LinkedList<BaseMenuNode<EnableType>> mf_oChildList;

    public BaseMenuNode(boolean p_bIsMenuItem)
    {
      if (p_bIsMenuItem) {
        mf_oChildList = null;
      }
      else {
        mf_oChildList = new LinkedList<BaseMenuNode<EnableType>>();
      }
    }

    public boolean isMenuItem()
    {
      // Decided by runtime type, not by the constructor flag: anything that is not a MenuNode
      // counts as an item, separators included.
      return !(this instanceof MenuNode);
    }

    public List<BaseMenuNode<EnableType>> getChildNodes()
    {
      return mf_oChildList;
    }
  }

  public static class MenuNode<EnableType>
    extends BaseMenuNode<EnableType>
  {
    public final Enablable<EnableType> mf_oMenuEnablable;
    public final LabelCaption mf_oCaption;
    /**
     * Null for a top-level menu. MenuHandler follows this link when a menu closes, to get back to
     * the enclosing menu.
     */
    public final MenuNode<EnableType> mf_oParentNode;

    public MenuNode(Enablable<EnableType> p_oMenuEnablable, LabelCaption p_oCaption, MenuNode<EnableType> p_oParentNode)
    {
      super(false);
      mf_oMenuEnablable = p_oMenuEnablable;
      mf_oCaption = p_oCaption;
      mf_oParentNode = p_oParentNode;
    }
  }

  public static class MenuItemNode<EnableType>
    extends BaseMenuNode<EnableType>
  {
    public final Command<EnableType> mf_oMenuItemCommand;
    public final boolean mf_bHideIcon;
    /**
     * Set when this command's id equals the enclosing layout's defaultItem attribute.
     */
    public final boolean mf_bIsDefaultItem;

    public MenuItemNode(Command<EnableType> p_oMenuItemCommand, boolean p_bHideIcon, boolean p_bIsDefaultItem)
    {
      super(false);
      mf_oMenuItemCommand = p_oMenuItemCommand;
      mf_bHideIcon = p_bHideIcon;
      mf_bIsDefaultItem = p_bIsDefaultItem;
    }
  }

  public static class SeparatorNode<EnableType>
    extends BaseMenuNode<EnableType>
  {
    public SeparatorNode()
    {
      super(false);
    }
  }

  private class MenuHandler extends SimplifiedSAXParser.SimplifiedDefaultHandler
  {
    private static final String ROOT_TAG = "layoutlist",
                                CONTAINER_TAG = "layout",
                                ID_ATTRIB = "id",
                                DEFAULTITEM_ATTRIB = "defaultItem",
                                MENU_TAG = "menu",
                                CAPTION_ATTRIB = "caption",
                                ENABLED_ATTRIB = "enabled",
                                COMMAND_TAG = "command",
                                HIDEICON_ATTRIB = "hideicon",
                                SEPARATOR_TAG = "separator";

    /**
     * Keyed by layout id. A repeated id replaces the layout stored earlier.
     */
    public final HashMap<String, List<BaseMenuNode<EnableType>>> mf_oTypeList = new HashMap<String, List<BaseMenuNode<EnableType>>>();
    private final List<Command<EnableType>> mf_oCommandList;

    private String m_strCurID;
    private String m_strDefaultItemID;
    /**
     * The top-level list of the layout being parsed. m_oCurContainer points either here or at the
     * child list of the innermost open menu, and new nodes are added wherever it points.
     */
    private List<BaseMenuNode<EnableType>> m_oCurBaseContainer = null;
    /**
     * The innermost open menu, or null while parsing at the top level of a layout.
     */
    private MenuNode<EnableType> m_oCurMenuNode = null;
    private List<BaseMenuNode<EnableType>> m_oCurContainer = null;

    public MenuHandler(List<Command<EnableType>> p_oCommandList)
    {
      mf_oCommandList = p_oCommandList;
    }

    @Override
    public void startElement(String p_strTagName, Attributes p_oAttributes) throws SAXException
    {
      if (ROOT_TAG.equals(p_strTagName)) {
        /* nothing more to do here */
        return;
      }

      // Both container pointers restart at a fresh list, so nodes never carry over between
      // layouts. If defaultItem is absent, m_strDefaultItemID becomes null.
      if (CONTAINER_TAG.equals(p_strTagName)) {
        /* we are starting a new container ... create a new list for it */
        m_strCurID = p_oAttributes.getValue(ID_ATTRIB);
        m_strDefaultItemID = p_oAttributes.getValue(DEFAULTITEM_ATTRIB);
        m_oCurBaseContainer = m_oCurContainer = new LinkedList<BaseMenuNode<EnableType>>();
      }
      else if (MENU_TAG.equals(p_strTagName)) {
        LabelCaption oCaption = new LabelCaption(p_oAttributes.getValue(CAPTION_ATTRIB));
        Enablable<EnableType> oEnablable = new Enablable<EnableType>(BaseLayoutController.this, p_oAttributes.getValue(ID_ATTRIB), p_oAttributes.getValue(ENABLED_ATTRIB));

        /* create new menu entry (which can be expanded) */
        m_oCurMenuNode = new MenuNode<EnableType>(oEnablable, oCaption, m_oCurMenuNode);
        // The menu is added to its enclosing container before the pointer moves, so it keeps its
        // place among its siblings. Later elements go into its own child list.
        m_oCurContainer.add(m_oCurMenuNode);

        m_oCurContainer = m_oCurMenuNode.getChildNodes();
      }
      else if (COMMAND_TAG.equals(p_strTagName)) {
        String strID = p_oAttributes.getValue(ID_ATTRIB);
        boolean bFoundCommand = false;

        // A linear scan where the first command with a matching id wins. Example: in a layout with
        // defaultItem "save", a command element with id "save" yields a MenuItemNode flagged as
        // default, and any other id does not.
        for (Command<EnableType> oCommand : mf_oCommandList) {
          if (oCommand.mf_strID.equals(strID)) {
            boolean bHideIcon = Boolean.parseBoolean(p_oAttributes.getValue(HIDEICON_ATTRIB));
            boolean bIsDefault = false;
            // Without this guard, layouts that have no defaultItem attribute could not be
            // compared.
            if (m_strDefaultItemID != null) {
              bIsDefault = m_strDefaultItemID.equals(strID);
            }
            m_oCurContainer.add(new MenuItemNode<EnableType>(oCommand, bHideIcon, bIsDefault));
            bFoundCommand = true;
            break;
          }
        }
        if (!bFoundCommand) {
          // Reached only when no loaded command carries the requested id, including when the id
          // attribute is missing.
          BaseLayoutController.this.error("Could not find command for ID: " + strID); // will throw exception
        }
      }
      else if (SEPARATOR_TAG.equals(p_strTagName)) {
        m_oCurContainer.add(new SeparatorNode<EnableType>());
      }
      else {
        // Any tag outside the listed ones stops the parse with an unchecked IllegalStateException
        // rather than a SAXException.
        throw new IllegalStateException("Unkown tag found:" + p_strTagName);
      }
    }

    @Override
    public void endElement(String p_strTagName)
    {
      // When a layout closes, all its menus have already closed, so m_oCurContainer is back at the
      // base list and that list is what gets stored.
      if (CONTAINER_TAG.equals(p_strTagName)) {
        mf_oTypeList.put(m_strCurID, m_oCurContainer);
      }
      else if (MENU_TAG.equals(p_strTagName)) {
        // Pops one nesting level. Example: closing a submenu inside a top-level menu makes that
        // top-level menu current and targets its children. Closing the top-level menu then leaves
        // null, which retargets the layout's base list.
        m_oCurMenuNode = m_oCurMenuNode.mf_oParentNode;
        if (m_oCurMenuNode == null) {
          m_oCurContainer = m_oCurBaseContainer;
        }
        else {
          m_oCurContainer = m_oCurMenuNode.getChildNodes();
        }
      }
    }
  }
}
