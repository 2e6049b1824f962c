// Stand-in for the NewRelic agent's @Instrumented marker.
package com.newrelic.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Instrumented {
}
