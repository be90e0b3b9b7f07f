/*
 * Turns a command list XML document into Command objects bound to this controller. One
 * schema-backed parser is built once when the class loads, and it passes each element to an inner
 * handler. Only command elements produce output; their attributes become a caption, icon,
 * accelerator, enable key and toggle flag. Subclasses supply the enable-type class and the two
 * prefixes at construction, then call loadCommands with a stream and receive the commands in
 * document order.
 */
package com.weldenex.ixml.commands;

import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.LabelCaption;
import com.weldenex.ixml.common.SimplifiedSAXParser;
import com.weldenex.ixml.document.comp.AttributeParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base class for all Command-Controller implementations.
 * Provides capabilities to access and load Command definitions.
 *
 */
public abstract class BaseCommandController<EnableType>
  implements Command.ICommandController<EnableType>
{

  /**
   * Looked up relative to this class's package, so the schema must sit beside the class as a
   * resource.
   */
  private static final String SCHEMA_SOURCE_NAME = "commandlist.xsd";
  private static final SimplifiedSAXParser SAX_PARSER;

  static {
    URL oSchemaURL = BaseCommandController.class.getResource(SCHEMA_SOURCE_NAME);
    // A missing schema aborts class initialization, so every later use of the class fails instead
    // of running without a parser.
    if (oSchemaURL == null) {
      // should never happen
      throw new ExceptionInInitializerError("Could not find labels schema file.");
    }
    SAX_PARSER = new SimplifiedSAXParser(oSchemaURL);
  }

  private final Class<EnableType> mf_oEnableTypeClass;
  private final String mf_strInvokePrefix;
  private final String mf_strToggleStatePrefix;

  /**
   * Constructor
   *
   * @param p_oEnableTypeClass   Enable-Type class as defined in the generics-declaration.
   * @param p_strInvokePrefix    Prefix for Command invocations
   * @param p_strToggleStatePrefix Prefix for Toggle-State requests
   */
  public BaseCommandController(Class<EnableType> p_oEnableTypeClass, String p_strInvokePrefix, String p_strToggleStatePrefix)
  {
    mf_oEnableTypeClass = p_oEnableTypeClass;
    mf_strInvokePrefix = p_strInvokePrefix;
    mf_strToggleStatePrefix = p_strToggleStatePrefix;
  }

  public final String getInvokePrefix()
  {
    return mf_strInvokePrefix;
  }

  public final String getToggleStatePrefix()
  {
    return mf_strToggleStatePrefix;
  }

  public final Class<EnableType> getEnableTypeClass()
  {
    return mf_oEnableTypeClass;
  }

  /**
   * Each call creates a fresh handler, so lists from separate calls share no state. Failures from
   * the stream or the handler propagate as SAXException or IOException.
   */
  protected List<Command<EnableType>> loadCommands(InputStream p_oXIMLDataStream) throws SAXException, IOException
  {
    CommandsHandler oHandler = new CommandsHandler();
    SAX_PARSER.parse(p_oXIMLDataStream, oHandler);

    return oHandler.mf_oCommandList;
  }

  /**
   * Parses the command definitions of a command list document.
   */
  private class CommandsHandler extends SimplifiedSAXParser.SimplifiedDefaultHandler
  {
    private static final String COMMAND_TAG      = "command",
                                ID_ATTRIB        = "id",
                                CAPTION_ATTRIB   = "caption",
                                ACCELERATOR_ATTRIB = "accelerator",
                                ENABLED_ATTRIB   = "enabled",
                                ICON_ATTRIB      = "icon",
                                TOGGLE_ATTRIB    = "toggleCommand";

    /**
     * Filled in document order by startElement and read by loadCommands once parsing has finished.
     */
    public final LinkedList<Command<EnableType>> mf_oCommandList;

    public CommandsHandler()
    {
      mf_oCommandList = new LinkedList<Command<EnableType>>();
    }

    @Override
    public void startElement(String p_strTagName, Attributes p_oAttributes) throws SAXException
    {
      // Every other element, the root included, is skipped without error.
      if (!COMMAND_TAG.equals(p_strTagName)) {
        /* we are interested only in command tags */
        return;
      }

      LabelCaption oCaption = new LabelCaption(p_oAttributes.getValue(CAPTION_ATTRIB));

      URL oIconURL = null;
      try {
        // An icon attribute that cannot be resolved surfaces as a SAXException wrapping the
        // IXMLError. When no URL comes back, the command simply has no icon.
        oIconURL = AttributeParser.parseResourceURL(p_oAttributes.getValue(ICON_ATTRIB));
      }
      catch (IXMLError oException) {
        throw new SAXException(oException);
      }
      ImageIcon oIcon = null;
      if (oIconURL != null) {
        oIcon = new ImageIcon(oIconURL);
      }

      KeyStroke oAccelerator = null;
      try {
        // oAccelerator stays null when the attribute yields no keystroke. On a parse failure the
        // controller's error method is relied on to end the parse.
        oAccelerator = AttributeParser.parseAccelerator(p_oAttributes.getValue(ACCELERATOR_ATTRIB));
      }
      catch (AttributeParser.InvalidAcceleratorException oException) {
        // this shouldn't happen due to the validation, but just in case ...
        BaseCommandController.this.error(oException.getMessage()); // throws exception
      }

      // The enabled attribute is passed through raw as the enable key. The toggle flag is true
      // only when the attribute reads "true" in any letter case, so a missing attribute gives
      // false.
      Command<EnableType> oCommand = new Command<EnableType>(
        BaseCommandController.this,
        p_oAttributes.getValue(ID_ATTRIB),
        oCaption,
        oIcon,
        p_oAttributes.getValue(ENABLED_ATTRIB),
        oAccelerator,
        Boolean.parseBoolean(p_oAttributes.getValue(TOGGLE_ATTRIB)));

      mf_oCommandList.add(oCommand);
    }

  }

}
