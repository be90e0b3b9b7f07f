package com.weldenex.fred.client.resources;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldenex.fred.client.Main;
import com.weldenex.fred.client.controller.MainController;
import com.weldenex.mscl.ResourceLoaderInstance;

import org.junit.jupiter.api.Test;

class ResourceFilesTest {

    @Test
    void loadsCategoriesWithDistinctIds() {
        if (MainController.getResLoader() == null) {
            MainController.initMainController(new ResourceLoaderInstance(Main.class, "res/"));
        }
        // The first category is the default of new efforts.
        assertTrue(CategoryList.getCategoryCount() > 0);
        for (CategoryList.CCategory oCategory : CategoryList.getCategories()) {
            assertSame(oCategory, CategoryList.getCategoryByID(oCategory.getID()));
        }
    }

    @Test
    void readsVersionNumber() {
        // Without version.properties the number falls back to "".
        assertFalse(FredInfo.VERSION_NUMBER.isEmpty());
    }
}
