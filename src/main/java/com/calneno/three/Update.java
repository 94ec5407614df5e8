package com.calneno.three;

/**
 * Reply of the version check, the same as the first app's (see com.calneno.Update).
 */
public class Update extends com.calneno.Update {
}
