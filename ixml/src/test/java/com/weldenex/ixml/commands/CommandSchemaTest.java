package com.weldenex.ixml.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.weldenex.ixml.commands.base.Command;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class CommandSchemaTest {

	private static final String COMMANDS = "<commandlist><command id='Open' caption='Open' accelerator='APP+O'/>"
			+ "<command id='Bar' toggleCommand='true'/></commandlist>";

	private static InputStream xml(String p_strXML) {
		return new ByteArrayInputStream(p_strXML.getBytes(StandardCharsets.UTF_8));
	}

	public static class Commands extends BaseCommandController<Object> {
		Commands() {
			super(Object.class, "invoke", "getState");
		}

		public void invokeOpen() {
		}

		public void invokeBar() {
		}

		public boolean getStateBar() {
			return true;
		}

		public void handleInvokationException(Exception p_oException) {
		}

		// Like the client's controllers, these only report and let loading go on.
		public void error(String p_strMessage) {
		}

		public void error(Exception p_oException) {
		}
	}

	public static class Layouts extends BaseLayoutController<Object> {
		Layouts() {
			super(Object.class);
		}

		public void error(String p_strMessage) {
		}

		public void error(Exception p_oException) {
		}
	}

	@Test
	void loadsCommandsAndNestedLayout() throws Exception {
		List<Command<Object>> oCommands = new Commands().loadCommands(xml(COMMANDS));
		Map<String, List<BaseLayoutController.BaseMenuNode<Object>>> oLayouts = new Layouts().loadLayouts(xml(
				"<layoutlist><layout id='main'><menu caption='File'><command id='Open'/><separator/></menu>"
				+ "<command id='Bar' hideicon='true'/></layout></layoutlist>"), oCommands);

		List<BaseLayoutController.BaseMenuNode<Object>> oMain = oLayouts.get("main");
		assertEquals(2, oMain.size());
		assertEquals(2, oMain.get(0).getChildNodes().size());
		assertEquals("Bar", ((BaseLayoutController.MenuItemNode<Object>) oMain.get(1)).mf_oMenuItemCommand.mf_strID);
	}

	@Test
	void schemasRejectWhatTheParsersWouldAccept() throws Exception {
		// parseAccelerator skips the unknown modifier and would bind plain O.
		assertThrows(SAXException.class, () -> new Commands().loadCommands(xml(
				"<commandlist><command id='Open' accelerator='CTRL+O'/></commandlist>")));
		// The handler would store a layout without id under the key null.
		assertThrows(SAXException.class, () -> new Layouts().loadLayouts(xml(
				"<layoutlist><layout><separator/></layout></layoutlist>"), new Commands().loadCommands(xml(COMMANDS))));
	}
}
