/*
 * Pins checkVersionNameUpdatable's answers. The result is true only when the second version name
 * is newer than the first, and a null first name gives false.
 */
package org.quatetix.library.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeviceUtilTest {

    @Test
    public void versionNameComparison() {
        assertTrue(DeviceUtil.checkVersionNameUpdatable("3.0.0", "3.1.0"));
        // Even with a leading v and a -beta suffix, 1.2.3 still counts as older than 1.3.
        assertTrue(DeviceUtil.checkVersionNameUpdatable("v1.2.3-beta", "1.3"));
        assertFalse(DeviceUtil.checkVersionNameUpdatable("3.1.0", "3.1.0"));
        assertFalse(DeviceUtil.checkVersionNameUpdatable("1.3.0", "1.2.9"));
        // An equal prefix with an extra part on the first name does not make the second newer.
        assertFalse(DeviceUtil.checkVersionNameUpdatable("1.2.3", "1.2"));
        assertTrue(DeviceUtil.checkVersionNameUpdatable("1.2", "1.2.1"));
        assertTrue(DeviceUtil.checkVersionNameUpdatable("1.3", "2.0.1"));
        assertFalse(DeviceUtil.checkVersionNameUpdatable("2.0", "1.0.1"));
        assertFalse(DeviceUtil.checkVersionNameUpdatable(null, "1.0"));
    }
}
