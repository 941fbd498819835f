/*
 * Defines one contract: reading an input stream into a Data object, allowed to throw any
 * exception.
 */
package com.zg163.xqtg.utils;

import com.zg163.xqtg.model.Data;

import java.io.InputStream;

public interface BookParser {

    public Data parse(InputStream is) throws Exception;
}
