/*
 * Implemented by objects that identify their HTTP request tasks by a string key.
 */
package org.quatetix.library.okhttpapi;

public interface HttpCycleContext {

    /**
     * 获取request task标记
     */
    public String getHttpTaskKey();
}
