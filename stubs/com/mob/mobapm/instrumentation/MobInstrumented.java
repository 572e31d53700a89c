/* Stand-in for the MobTech APM marker annotation (vendor agent not served): marks a class, does nothing. */
package com.mob.mobapm.instrumentation;

public @interface MobInstrumented {
}
