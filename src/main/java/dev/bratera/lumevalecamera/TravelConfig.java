/*
 * Holds travel-effect camera settings: one Rule per movement Kind, plus a master switch, a shake
 * flag, and global limit and smoothing values.
 */
package dev.bratera.lumevalecamera;

import java.util.EnumMap;
import java.util.Map;

public final class TravelConfig {
    public enum Kind{SWIM,AIR,SURFACE,SNOW,THAW,SOUL,TERRAIN,RUN,LAND,CLIMB,CROUCH}
    public static final class Rule{public boolean enabled=true,first=true,third=true;public double strength=.45;}
    public boolean enabled=true,shake=true;public double limit=1,smooth=.35;public Map<Kind,Rule> rules=new EnumMap<>(Kind.class);
    public TravelConfig(){for(Kind kind:Kind.values())rules.put(kind,new Rule());}
    /**
     * Recreates a missing rule, so callers never receive null.
     */
    public Rule rule(Kind kind){return rules.computeIfAbsent(kind,unused->new Rule());}
    /**
     * Zero unless the master switch, the rule and the flag for the requested perspective are all
     * on.
     */
    public double strength(Kind kind,boolean first){Rule rule=rule(kind);return enabled&&rule.enabled&&(first?rule.first:rule.third)?rule.strength:0;}
    /**
     * A strength of zero or less also turns the whole feature off.
     */
    public void preset(double strength){enabled=strength>0;for(Kind kind:Kind.values())rule(kind).strength=strength;}
    /**
     * Refills missing rules, clamps each strength and limit to 0..1.5, and clamps smooth to
     * 0.1..1.5.
     */
    public void validate(){if(rules==null)rules=new EnumMap<>(Kind.class);for(Kind kind:Kind.values()){if(rules.get(kind)==null)rules.put(kind,new Rule());rule(kind).strength=CameraMath.clamp(rule(kind).strength,0,1.5);}limit=CameraMath.clamp(limit,0,1.5);smooth=CameraMath.clamp(smooth,.1,1.5);}
}
