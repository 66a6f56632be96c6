// Stand-in for JPTabBar's @Titles (com.jpeng.jptabbar): marks the hosting activity's field with the tab titles: int[] of string ids.
package com.jpeng.jptabbar.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Titles {
}
