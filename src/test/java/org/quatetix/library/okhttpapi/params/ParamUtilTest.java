/*
 * Checks that ParamUtil.toParams turns a model's JsonColunm-annotated fields into key and value
 * Parts. It collects the model's own fields first, then climbs through its ancestors.
 */
package org.quatetix.library.okhttpapi.params;

import org.junit.Test;
import org.quatetix.library.json.JsonColunm;
import org.quatetix.library.okhttpapi.Part;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ParamUtilTest {

    /**
     * The field is private yet is still sent, so toParams reads fields regardless of access.
     */
    static class Base {
        @JsonColunm(name = "base")
        private long base = 7L;
    }

    /**
     * An ancestor with no fields of its own must not end the climb up to Base.
     */
    static class Middle extends Base {
    }

    static class Model extends Middle {
        @JsonColunm(name = "name")
        String name = "wall";
        @JsonColunm(name = "missing")
        String missing;
        @JsonColunm(name = "count")
        int count = 3;
        /**
         * A boxed Double is sent the same way as a primitive and becomes 1.5 in the text. The int
         * and boolean fields become 3 and true.
         */
        @JsonColunm(name = "ratio")
        Double ratio = 1.5;
        @JsonColunm(name = "flag")
        boolean flag = true;
        @JsonColunm(name = "letter")
        char letter = 'a';
        @JsonColunm(name = "")
        String unnamed = "x";
        String plain = "not sent";
        @JsonColunm(name = "list")
        List<String> list = new ArrayList<String>();
    }

    @Test
    public void annotatedBasicFieldsBecomePartsSubclassFirst() throws Exception {
        List<String> parts = new ArrayList<String>();
        for (Part part : ParamUtil.toParams(new Model())) {
            // Each Part is rendered as key=value, and the list's toString yields the bracketed,
            // comma-separated form compared below.
            parts.add(part.getKey() + "=" + part.getValue());
        }
        // null values, unnamed, unannotated, char and non-basic fields are left out; fields above
        // an ancestor without fields are still sent
        assertEquals("[name=wall, count=3, ratio=1.5, flag=true, base=7]", parts.toString());
    }
}
