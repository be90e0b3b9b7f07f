package com.weldenex.mscl;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class MsclVersionInfoTest {

	@Test
	void readsVersionProperties() {
		// Without the file the version falls back to "".
		assertFalse(MsclVersionInfo.LIBRARY_VERSION.isEmpty());
	}
}
