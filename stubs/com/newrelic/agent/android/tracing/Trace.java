// Stand-in for the NewRelic agent's Trace: the stand-in agent records no traces.
package com.newrelic.agent.android.tracing;

public class Trace {
}
