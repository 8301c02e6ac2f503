package com.ixsaza.framework.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class (or member) whose names must survive shrinking, e.g. a Gson bean.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface DontProguardClass {
}
