// Stand-in for JPTabBar's @SeleIcons (com.jpeng.jptabbar): marks the hosting activity's field with the selected tab icons: int[] of drawable ids.
package com.jpeng.jptabbar.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SeleIcons {
}
