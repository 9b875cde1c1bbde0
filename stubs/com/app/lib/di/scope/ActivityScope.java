// Stand-in for the MVP framework's scope marker (com.app.lib.di.scope), written from this app's callers.
package com.app.lib.di.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
