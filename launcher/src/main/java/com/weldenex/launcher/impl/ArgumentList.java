/*
 * A string list whose varargs constructor and two bulk add overloads append elements in order, and
 * treat a null array or null list as nothing to add.
 */
package com.weldenex.launcher.impl;

import java.util.ArrayList;
import java.util.List;

public class ArgumentList extends ArrayList<String> {

    public ArgumentList(String... p_args) {
        add(p_args);
    }

    public void add(String... p_args) {
        if (p_args == null) {
            return;
        }
        for (String arg : p_args) {
            add(arg);
        }
    }

    public void add(List<String> p_args) {
        if (p_args == null) {
            return;
        }
        for (String arg : p_args) {
            add(arg);
        }
    }

}
