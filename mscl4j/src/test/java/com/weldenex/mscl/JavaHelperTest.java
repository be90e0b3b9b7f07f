package com.weldenex.mscl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JavaHelperTest {

	@Test
	void argumentsSeparatedBySpacesReachTheApplicationOneByOne() throws Exception {
		// printf repeats its format for each argument, so each argument shows between the bars.
		assertEquals("a b|c|", JavaHelper.getAppOutput("/usr/bin/printf", "\"%s|\" \"a b\" c", null, 0));
	}
}
