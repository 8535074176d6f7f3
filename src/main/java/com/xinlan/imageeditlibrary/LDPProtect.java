package com.xinlan.imageeditlibrary;

import java.lang.annotation.Documented;

/**
 * Marks members for the protection tool of the release build; it has no effect at run time.
 */
@Documented
public @interface LDPProtect {
}
